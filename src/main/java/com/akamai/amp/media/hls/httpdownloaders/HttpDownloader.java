/*
 * Downloads a URL over HTTP and turns the body into a value of type T; subclasses supply
 * readInputStream and getLengthInBytes. loadFile strips surrounding quotes from the URL and may
 * swap a non-standard host for an IP, keeping the host for the Host header. It then opens an
 * instrumented HttpURLConnection with User-Agent, Referer, Range and Cookie headers, rejects
 * 4xx/5xx codes and reads the body. After a good read it records bandwidth, may replace cookies
 * from Set-Cookie headers, and stores the processed URL. The connection, stream, response code,
 * cookies and cancel flag live in instance fields that each call overwrites. latestException is
 * static, shared by every instance, and read-and-cleared by fetchLatestExceptionAndNullify.
 */
package com.akamai.amp.media.hls.httpdownloaders;

import android.os.Build;
import android.util.Log;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.Utils;
import com.akamai.exoplayer2.util.AMPPreSettings;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class HttpDownloader<T> {
	private static final String TAG = "HttpDownloader";

	/**
	 * Replaced by each preProcess or createConnection call; cancelDownload may set it to null.
	 */
	HttpURLConnection mConnection = null;
	BufferedInputStream mInputStream = null;
	private long mExpiration = 0;
	private int mBandwidth = 0;
	private int mLastHttpResponseCode = 0;
	/**
	 * Set by cancelDownload and held until resetCancelDownload; read in the finally block of read.
	 */
	protected boolean mCancel = false;
	abstract String getTag();
	private Hashtable<String, String> mCookies = null;
	private String mReferer = "";
	private String mProcessedURL = null;
	private boolean mOutOfMemoryRaised = false;

	protected static final int READ_BUFFER_SIZE = 4096;
	/**
	 * 2097152 bytes is 2 MiB; it is offered to subclasses and not used in this class.
	 */
	protected static final int STORE_BUFFER_SIZE = 2097152;
	public static Exception latestException;

	public T loadFile(
			final String inFilePath,
			final String inRangeHeader,
			final boolean fetchCookies
	) {
		latestException = null;

		Inputs inputs = checkInputs(inFilePath);

		if (null == inputs) {
			return null;
		}

		// The start time is taken before the connection opens, so the measured time includes
		// connecting and waiting for the response.
		T result = read(inputs, inRangeHeader, fetchCookies, System.currentTimeMillis());

		return result;
	}

	private Inputs checkInputs(String inFilePath) {
		latestException = null;

		if (inFilePath == null || inFilePath.length() == 0) {
			Log.e(getTag(), "URL to download is null or empty");
			return null;
		}

		// Only the last path segment is logged.
		Log.d(getTag(), "Downloading file: " + inFilePath.substring(inFilePath.lastIndexOf('/') + 1));

		// cleanPath reads the first and last characters, so it relies on the empty check above.
		String url = cleanPath(inFilePath);
		URL targetUrl;
		String hostForHeader = null;

		try {
			targetUrl = new URL(url);

			// Requests to a host that Utils reports as non-standard go to the URL rewritten by
			// Utils.setIPasHost, while the original host name is sent in the Host header.
			if (Utils.isNonStandardHost(targetUrl.getHost())) {
				hostForHeader = targetUrl.getHost();
				targetUrl = Utils.setIPasHost(targetUrl);
			}
		} catch (Exception e) {
			Log.e(getTag(), url + " " + e.getMessage());
			latestException = e;
			return null;
		}

		return new Inputs(url, targetUrl, hostForHeader);
	}

	private T read(Inputs inputs, String inRangeHeader, boolean fetchCookies, long startReadTimestamp) {
		T result = null;

		try {
			latestException = null;

			if (!preProcess(inputs, inRangeHeader)) {
				return null;
			}

			mInputStream = new BufferedInputStream(mConnection.getInputStream(), READ_BUFFER_SIZE);

            result = readInputStream(mInputStream);

			if (mInputStream != null) {
				mInputStream.close();
			}

			// A null result from the subclass skips the bandwidth, cookie and processed-URL
			// updates.
			if (result == null) {
				return null;
			}

			long endReadTimestamp = System.currentTimeMillis();

			postRead(inputs.getPath(), fetchCookies, (endReadTimestamp - startReadTimestamp), result);
		} catch (UnknownHostException e) {

			latestException = e;

			// For host retry
			URL url = mConnection.getURL();

			// The retry goes through loadFile with the connection's own URL, and that nested call
			// runs all of its checks again.
			if (Utils.isNonStandardHost(url.getHost())) {
				return loadFile(url.toString(), inRangeHeader, fetchCookies);
			} else {
				return null;
			}
		} catch (IOException e) {
			latestException = e;
            try {
                // Records the response code when the connection can still give one, so
                // getLastHttpResponseCode reflects the failed request.
                mLastHttpResponseCode = mConnection.getResponseCode();
            } catch (Exception e2) {
                latestException = e2;
                reportException(e2, inputs.getPath());
            }

            reportException(e, inputs.getPath());
			return null;
		} catch (OutOfMemoryError e) {
			// The error is wrapped because latestException holds only Exception. Nothing in this
			// class resets the out-of-memory flag.
			latestException = new RuntimeException(e);
			mOutOfMemoryRaised = true;
            reportException(e, inputs.getPath());

			return null;
		} catch (Exception e) {
            latestException = e;

            reportException(e, inputs.getPath());

			return null;
		} finally {
			// Disconnect is skipped once a cancel was requested; on older releases cancelDownload
			// has already disconnected and cleared the field.
			if (mConnection != null && !mCancel) {
				mConnection.disconnect();
			}
		}

		return result;
	}

	private void reportException(Throwable throwable, String path) {
		Log.e(getTag(), throwable.getClass().getCanonicalName() + ": " + throwable);
		Log.e(getTag(), "Url: " + path);
		throwable.printStackTrace();
	}

	private void postRead(String inPath, boolean fetchCookies, long timeSpentForReading, T result) {
		reportBandwidth(inPath, timeSpentForReading, result);

		if (fetchCookies) {
			readCookies(mConnection, false, true);
		}

		mProcessedURL = getProcessedUrl();
		Log.i(getTag(), "mProcessedURL: " + mProcessedURL);
	}

	/**
	 * Example: a 302 with a non-blank Location gives that location; any other code gives the
	 * connection's URL.
	 */
	private String getProcessedUrl() {
		if (isRedirect(mLastHttpResponseCode)) {
			String newLocation = mConnection.getHeaderField("Location");

			if (hasContent(newLocation)) {
				return newLocation;
			}
		}

		return mConnection.getURL().toString();
	}

	private boolean hasContent(String inStr) {
		return inStr != null && inStr.trim().length() > 0;
	}

	/**
	 * Nothing is logged or stored for a null result or a length of 0 or less, so getBandwidth
	 * keeps the previous value.
	 */
	private void reportBandwidth(String path, long timeSpentForReading, T result) {
		if (result == null) {
			return;
		}

		final int length = getLengthInBytes(result);

		if (length <= 0) {
			return;
		}

		mBandwidth = calculateBandwidth(length, timeSpentForReading);

		String fileName = path.substring(path.lastIndexOf('/') + 1);
		String prettifiedLength = prettyPrintFileSize(length);

		Log.d(getTag(),
				"Downlad complete. File: " + fileName +
						". Size: "         + prettifiedLength +
						", Bandwidth: "    + mBandwidth + "KB/s"
		);
	}

	/**
	 * Integer division: 1536 bytes gives "1KB", while exactly 1024 gives "1024bytes".
	 */
	private String prettyPrintFileSize(int inputLength) {
		if (inputLength > 1024) {
			return inputLength / 1024 + "KB";
		}

		return inputLength + "bytes";
	}

	/**
	 * Bytes times 8 divided by milliseconds; for example, 20000 bytes in 100 ms gives 160000 / 100
	 * = 1600.
	 */
	private int calculateBandwidth(int inputLength, long timeSpent) {
		// a read finishing within the same millisecond must not divide by zero
		return (int) (inputLength * 8 / Math.max(timeSpent, 1));
	}

	/**
	 * All headers must be set before getResponseCode, which sends the request; HttpURLConnection
	 * refuses header changes after that.
	 */
	private boolean preProcess(Inputs inputs, String inRangeHeader) throws IOException {
		mLastHttpResponseCode = 0;

		mConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(inputs.getUrl().openConnection());

		Log.d(getTag(), Utils.getDefaultUserAgent());

		if (inputs.getHostHeader() != null) {
			mConnection.setRequestProperty("Host", inputs.getHostHeader());
		}

		String userAgent = AMPPreSettings.getPreSettingsInstance().getUserAgent();

		if (userAgent == null) {
			userAgent = Utils.getDefaultUserAgent();
		}

		mConnection.setRequestProperty("User-Agent", userAgent);

		// mReferer starts empty, so no Referer header is sent until setReferer gives a non-empty
		// value.
		if (mReferer.length() > 0) {
			mConnection.setRequestProperty("Referer", mReferer);
		}

		if (inRangeHeader != null) {
			mConnection.addRequestProperty("Range", inRangeHeader);
		}

		if (mCookies != null) {
			writeCookies(mConnection, mCookies);
		}

		mExpiration = mConnection.getExpiration();

		mLastHttpResponseCode = mConnection.getResponseCode();

		// Only 4xx and 5xx abort here; 3xx codes go on to the read.
		if (isError(mLastHttpResponseCode)) {
			int lastSlash = inputs.getPath().lastIndexOf('/');
			String fileName = inputs.getPath().substring(lastSlash + 1);
			Log.e(getTag(), "Aborting download [HTTP response code " + mLastHttpResponseCode + "] for " + fileName);
			return false;
		}

		return true;
	}

	private String cleanPath(String filePath) {
		StringBuilder sb = new StringBuilder(filePath);

		if (sb.charAt(0) == '\"') {
			sb.deleteCharAt(0);
		}

		if (sb.charAt(sb.length()-1) == '\"') {
			sb.deleteCharAt(sb.length()-1);
		}

		filePath = sb.toString();
		return filePath;
	}

	public abstract T readInputStream(BufferedInputStream inputStream) throws IOException;
	abstract int getLengthInBytes(T read);

	/**
	 * An empty map is returned as null, so passing the result back through setCookies sends no
	 * Cookie header.
	 */
	public Hashtable<String, String> getCookies() {
		if (mCookies != null && mCookies.isEmpty() == false) {
			return mCookies;
		}
		else {
			return null;
		}
	}

	public void setCookies(Hashtable<String, String> cookies) {
		mCookies = cookies;
	}


	/**
	 * Example: {a=1, b=2} becomes "a=1; b=2", in Hashtable order. Any Cookie header already set is
	 * replaced.
	 */
	public void writeCookies(HttpURLConnection conn, Hashtable<String, String> cookies)
	{
		String allCookies = "";
		Enumeration<String> e = cookies.keys();

		while (e.hasMoreElements()) {
			String cookieName = e.nextElement();
			allCookies += cookieName + "=" + cookies.get(cookieName);
			if (e.hasMoreElements()) {
				allCookies += "; ";
			}
		}
		conn.setRequestProperty("Cookie", allCookies);
	}

	/**
	 * Keeps only the name=value part before the first ';'; for example, "sid=abc; Path=/" stores
	 * sid as abc. A value with no ';' is skipped, and the first value seen for a name wins.
	 */
	public void readCookies(HttpURLConnection conn, boolean bDebugPrint, boolean bInReplace)
	{
		int index = 0;
		String headerKey = "";

		if (mCookies==null)
			mCookies = new Hashtable<String, String>();

		if (bInReplace)
			mCookies.clear();

		// Starts at index 1 because HttpURLConnection gives a null key at index 0 for the status
		// line.
		while ((headerKey = conn.getHeaderFieldKey(++index)) != null) {
			if (headerKey.equalsIgnoreCase("Set-Cookie"))
		    {
				String tempCookie = conn.getHeaderField(index);
				int semicolonIndex = tempCookie.indexOf(";");

				if (tempCookie == null || semicolonIndex <= 0)
					continue;

				tempCookie = tempCookie.substring(0, semicolonIndex);

				int equalSignIndex = tempCookie.indexOf("=");

				if (equalSignIndex != -1) {
					if (mCookies.containsKey(tempCookie.substring(0, equalSignIndex)) == false) {
						mCookies.put(tempCookie.substring(0, equalSignIndex), tempCookie.substring(equalSignIndex + 1));
						if (bDebugPrint == true) {
							System.out.println("Reading Key: " + tempCookie.substring(0, equalSignIndex));
							System.out.println("        Val: " + tempCookie.substring(equalSignIndex + 1));
						}
					}
				}
		    }
		}
	}

	private boolean isError(int inResponseCode) {
		return inResponseCode >= 400 && inResponseCode < 600;
	}

	private boolean isRedirect(int inResponseCode) {
		return inResponseCode >= 300 && inResponseCode < 400;
	}

	public boolean getDownloadCanceled() {
		return mCancel;
	}

	/**
	 * On API levels above KITKAT_WATCH only the flag is set. Older levels also close the stream
	 * and disconnect.
	 */
	public void cancelDownload() {
		Log.d(getTag(), "Cancel download requested");

		mCancel = true;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			return;
		}

		if (mInputStream == null) {
			return;
		}

		latestException = null;

		try {
			mInputStream.close(); // will cancel only on pre-Lollipop
			mInputStream.notify();
		} catch (IOException e) {
			latestException = e;
		} catch (Exception e) {
			latestException = e;
		}

		try {
			if (mConnection != null) {
				mConnection.disconnect();
				mConnection = null;
			}
		} catch (Exception e) {
			latestException = e;
		}
	}

	/**
	 * Must be called before the instance is reused after a cancel; otherwise the flag stays set
	 * and read keeps skipping disconnect.
	 */
	public void resetCancelDownload() {
		mCancel = false;
	}

	public int getLastHttpResponseCode() {
		return mLastHttpResponseCode;
	}

	public int getBandwidth() {
		return mBandwidth;
	}

	public long getExpiration() {
		return mExpiration;
	}

	public void setReferer(String referer) {
		mReferer = referer;
	}

	public String getProcessedURL() {
		return mProcessedURL;
	}

	public boolean isOutOfMemoryRaised() {
		return mOutOfMemoryRaised;
	}

	/**
	 * Each pass opens mMainMediaResource.getResourceUrl() again and allows up to five redirect
	 * hops. It returns false for an unusable URL or a 3xx without a Location header. After five
	 * redirects it stops without setting a MIME type.
	 */
	public boolean resolveMimeType(MediaResource mMainMediaResource) {
		latestException = null;

		int redirectCount = 0;
		HttpURLConnection conn;

		try {
			// follow at most 5 redirects
			while (redirectCount < 5) {
				conn = createConnection(mMainMediaResource.getResourceUrl());

				if (conn == null) {
					return false;
				}

				// Turning off automatic redirects lets 3xx codes reach this loop, so each hop is
				// recorded on the resource.
				conn.setInstanceFollowRedirects(false);

				int responseCode = conn.getResponseCode();

				LogManager.log(TAG, "resolveMimeType conn.getResponseCode() = " + responseCode);

				if (responseCode / 100 == 3) {
					String redirectedUrl = conn.getHeaderField("Location");

					if (redirectedUrl == null || redirectedUrl.length() <= 0) {
						return false;
					}

					redirectCount++;
					mMainMediaResource.setRedirectedUrl(redirectedUrl);
				} else {
					String contentType = conn.getContentType();
					mMainMediaResource.setMimeType(contentType);
					LogManager.log(TAG, "resolveMimeType " + contentType);

					break;
				}
			}

			return true;
		} catch(IOException e) {
			e.printStackTrace();
			latestException = e;

			return true;
		}
	}

	/**
	 * Uses the same quote stripping and host rewrite as checkInputs but sends no request. It sets
	 * no Range or Cookie header and has no default User-Agent. It also overwrites mConnection.
	 */
	private HttpURLConnection createConnection(String inUrl) throws IOException {
		if (inUrl == null || inUrl.length() == 0) {
			Log.e(TAG, "URL to download is null or empty");
			return null;
		}

		Log.d(TAG, "Downloading file: " + inUrl.substring(inUrl.lastIndexOf('/') + 1));

		StringBuilder sb = new StringBuilder(inUrl);

		if (sb.charAt(0) == '\"') {
			sb.deleteCharAt(0);
		}

		if (sb.charAt(sb.length() - 1) == '\"') {
			sb.deleteCharAt(sb.length() - 1);
		}

		inUrl = sb.toString();

		URL url;
		String hostForHeader = null;

		try {
			url = new URL(inUrl);

			if (Utils.isNonStandardHost(url.getHost())) {
				hostForHeader = url.getHost();
				url = Utils.setIPasHost(url);
			}
		} catch (Exception e) {
			Log.e(TAG, inUrl + " " + e.getMessage());
			latestException = e;
			return null;
		}

		mLastHttpResponseCode = 0;
		mConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

		if (hostForHeader != null) {
			mConnection.setRequestProperty("Host", hostForHeader);
		}

		mConnection.setRequestProperty(
				"User-Agent",
				AMPPreSettings.getPreSettingsInstance().getUserAgent()
		);

		if (mReferer.length() > 0) {
			mConnection.setRequestProperty("Referer", mReferer);
		}

		return mConnection;
	}

	/**
	 * Because the field is static, this returns the latest exception from any instance and clears
	 * it for all.
	 */
	public static Exception fetchLatestExceptionAndNullify() {
		if (latestException != null) {
			final Exception temp = latestException;
			latestException = null;
			return temp;
		}

		return null;
	}
}
