/*
 * Plays PCM audio through an Android AudioTrack in streaming mode and exposes one shared byte
 * buffer, which callers fill through GetBuffer and then push to the track with FillBuffer.
 * InitAudio creates the track and buffer once, DeinitAudio releases both, and the pause, resume
 * and stop methods act on the track only while it exists. Most methods return 1 as a plain status
 * value. The native InitAudioJavaCallbacks runs from InitializeAudioInterface. Muting is passed to
 * MuteHelper, which is handed this controller each time a track is created.
 */
package com.akamai.amp.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.akamai.amp.media.mute.IMuteable;
import com.akamai.amp.media.mute.MuteHelper;

class AudioController implements IMuteable
{
    private AudioTrack mAudio = null;
    /**
     * Sized by InitAudio; FillBuffer writes its full length on every call.
     */
    private byte[] mAudioBuffer;

    public AudioController()
    {
    }

    public void InitializeAudioInterface()
    {
        InitAudioJavaCallbacks();
    }

    public int FillBuffer()
    {
        // With no track or no buffer nothing is written, yet 1 is still returned.
        if (mAudio == null || mAudioBuffer == null)
            return 1;

        int writeOffset = 0;
        // AudioTrack.write in streaming mode may accept fewer bytes than asked, so the offset
        // advances until the whole buffer is written; e.g. a 4096-byte buffer taking 3000 and then
        // 1096 bytes needs two passes.
        while (writeOffset < mAudioBuffer.length)
        {
            int bytesWritten = mAudio.write(mAudioBuffer, writeOffset, mAudioBuffer.length - writeOffset);
            if (bytesWritten > 0)
                writeOffset += bytesWritten;
            else if (bytesWritten == 0)
            {
                // A result of zero means the track has no room yet; sleeping 1 ms before retrying
                // avoids a busy spin.
                try
                {
                    Thread.sleep(1);
                } catch (InterruptedException ignored)
                {
                }
            } else
            {
                // A negative result is an AudioTrack error code; the unwritten rest of the buffer
                // is dropped and the loop ends.
                Log.e("AudioController", "FillBuffer error: " + bytesWritten);
                break;
            }
        }

        return 1;
    }

    public int InitAudio(int sampleRate, int channels, int encoding, int bufferSize)
    {
        // Only the first call creates a track; later calls keep the existing one, ignore the new
        // parameters and just return the current buffer length.
        if (mAudio == null)
        {
            // channels = 1 == mono, else stereo
            int nSoundChannels = (channels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO
                    : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            // encoding = 1 == 16-bit, else 8-bit
            int nAudioFormat = (encoding == 1) ? AudioFormat.ENCODING_PCM_16BIT
                    : AudioFormat.ENCODING_PCM_8BIT;
            // Uses the larger of the requested size and AudioTrack's minimum for this format, e.g.
            // a request of 2048 with a minimum of 3528 gives 3528.
            bufferSize = (AudioTrack.getMinBufferSize(sampleRate, nSoundChannels, nAudioFormat) > bufferSize) ?
                    AudioTrack.getMinBufferSize(sampleRate, nSoundChannels, nAudioFormat) :
                    bufferSize;
            // A buffer that is already long enough is reused, so the returned length can exceed
            // bufferSize and is the size callers should fill.
            if (mAudioBuffer == null || mAudioBuffer.length < bufferSize)
                mAudioBuffer = new byte[bufferSize];
            mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, nSoundChannels, nAudioFormat, bufferSize,
                        AudioTrack.MODE_STREAM);
            mAudio.play();
            MuteHelper.setCurrentMuteState(this);
        }

        return mAudioBuffer.length;
    }

    public byte[] GetBuffer()
    {
        return mAudioBuffer;
    }

    public int DeinitAudio()
    {
        if (mAudio != null)
        {
            mAudio.stop();
            mAudio.release();
            mAudio = null;
        }
        // Unlike StopAudioPlayback, this also drops the buffer, so FillBuffer does nothing until
        // InitAudio runs again.
        mAudioBuffer = null;
        return 1;
    }

    public int StopAudioPlayback()
    {
        if (mAudio != null)
        {
            mAudio.stop();
            mAudio.release();
            mAudio = null;
        }
        return 1;
    }

    public int InitAudioThread()
    {
        // Raises the priority of whichever thread calls it, so it has to be called from the audio
        // thread itself.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        return 1;
    }

    /**
     * Returns 0 when no track exists; pause keeps the track so ResumeAudioPlayback can restart it
     * with play.
     */
    public int PauseAudioPlayback()
    {
        if (mAudio != null)
        {
                mAudio.pause();
                return 1;
        }
        return 0;
    }

    public int ResumeAudioPlayback()
    {
        if (mAudio != null)
        {
            mAudio.play();
            return 1;
        }
        return 0;
    }

    public native void InitAudioJavaCallbacks();

    @Override
    public void mute() {MuteHelper.mute(mAudio);}

    @Override
    public void unmute() {MuteHelper.unmute(mAudio);}

    /**
     * Volume requests are ignored; only mute and unmute act on the track.
     */
    @Override
    public void setVolume(float percent) {}
}
