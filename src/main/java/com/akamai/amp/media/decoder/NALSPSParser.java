/*
 * Parses an H.264 sequence parameter set to get profile, level and the cropped luma width and
 * height. parse walks a single bit cursor, currentOperatedOffset, through the data starting at bit
 * 40. nextBits reads fixed-width fields and advances the cursor, and readExpGolombCodeNum builds
 * variable-length values from it. Every method shares that cursor, so fields must be read in
 * stream order.
 */
package com.akamai.amp.media.decoder;

public class NALSPSParser {
	private int m_profileID;
	private int m_levelID;

	private int m_picWidthSampleLuma;
	private int m_picHeightSampleLuma;
	private int currentOperatedOffset = 0;

	public int getProfileId() {
		return m_profileID;
	}

	public int getLevelId(){
		return m_levelID;
	}

	public int getWidth() {
		return m_picWidthSampleLuma;
	}

	public int getHeight() {
		return m_picHeightSampleLuma;
	}

	public boolean parse(byte[] data, int len) {
		m_profileID = 0;
		m_levelID = 0;

		m_picWidthSampleLuma = 0;
		m_picHeightSampleLuma = 0;
		// Reading starts 40 bits (five bytes) into the array.
		currentOperatedOffset = 40;

		m_profileID = (short) nextBits(data, currentOperatedOffset, 8, len);
		// nextBits has already advanced the cursor by 8, so this extra step skips a further byte
		// before the level is read.
		currentOperatedOffset += 8;

		m_levelID = (short) nextBits(data, currentOperatedOffset, 8, len);

		readUnsignedExpGolombCodedInt(data, len);

		int chroma_format_idc = 1;
		if ((m_profileID == 100) || (m_profileID == 110) || (m_profileID == 122) || (m_profileID == 144))
		{
			chroma_format_idc = readUnsignedExpGolombCodedInt(data, len);
			if (chroma_format_idc == 3)
				currentOperatedOffset ++;

			readUnsignedExpGolombCodedInt(data, len);
			readUnsignedExpGolombCodedInt(data, len);
			// Bare increments of the cursor skip single-bit flags whose values are not needed.
			currentOperatedOffset ++;
			boolean seq_scaling_matrix_present_flag = nextBits(data, currentOperatedOffset, 1, len) == 1 ? true : false;

			if (seq_scaling_matrix_present_flag) {

				int len_1 = chroma_format_idc == 3 ? 12 : 8;

				for (int i = 0; i < len_1; i++) {
					boolean seq_scaling_list_present_flag = nextBits(data, currentOperatedOffset, 1, len) == 1 ? true : false;
					if (seq_scaling_list_present_flag) {
						skipScalingList(data, i < 6 ? 16 : 64, len);
					}
				}
			}
		}

		readUnsignedExpGolombCodedInt(data, len);
		long pic_order_cnt_type = readUnsignedExpGolombCodedInt(data, len);

		if (pic_order_cnt_type == 0) {
			readUnsignedExpGolombCodedInt(data, len);
		} else if (pic_order_cnt_type == 1) {
			currentOperatedOffset ++;

			readSignedExpGolombCodedInt(data, len);
			readSignedExpGolombCodedInt(data, len);

			long num_ref_frames_in_pic_order_cnt_cycle = readUnsignedExpGolombCodedInt(data, len);

			for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++) {
				// Stops early if the cursor has passed the end of the data.
				if (currentOperatedOffset >= (len << 3)) {
					break;
				}
				readUnsignedExpGolombCodedInt(data, len);
			}
		}

		readUnsignedExpGolombCodedInt(data, len);
		currentOperatedOffset ++;

		int pic_width_in_mbs = readUnsignedExpGolombCodedInt(data, len) + 1;
		int pic_height_in_map_units = readUnsignedExpGolombCodedInt(data, len) + 1;

		boolean frame_mbs_only_flag = nextBits(data, currentOperatedOffset, 1, len) == 1 ? true : false;
		// Map units double when frame_mbs_only_flag is 0.
		pic_height_in_map_units = pic_height_in_map_units * (2 - (frame_mbs_only_flag ? 1 : 0));

		if (!frame_mbs_only_flag) {
			currentOperatedOffset ++;
		}

		currentOperatedOffset ++;

		// For example, pic_width_in_mbs 120 gives 1920 and 68 map units give 1088. A bottom crop
		// of 4 with chroma format 1 and frame-only coding uses crop_unit_y 2, giving 1088 − 8 =
		// 1080.
		int pic_width = pic_width_in_mbs * 16;
		int pic_height = pic_height_in_map_units * 16;

		boolean frame_cropping_flag = nextBits(data, currentOperatedOffset, 1, len) == 1 ? true : false;

		if (frame_cropping_flag) 
		{
			int frame_crop_left_offset = readUnsignedExpGolombCodedInt(data, len);
			int frame_crop_right_offset = readUnsignedExpGolombCodedInt(data, len);
			int frame_crop_top_offset = readUnsignedExpGolombCodedInt(data, len);
			int frame_crop_bottom_offset = readUnsignedExpGolombCodedInt(data, len);

			int crop_unit_x, crop_unit_y;
			if (chroma_format_idc == 0) 
			{
				crop_unit_x = 1;
				crop_unit_y = 2 - (frame_mbs_only_flag ? 1 : 0);
			}
			else {
				int sub_width_c = ((chroma_format_idc == 3) ? 1 : 2);
				int sub_height_c = ((chroma_format_idc == 1) ? 2 : 1);
				crop_unit_x = sub_width_c;
				crop_unit_y = sub_height_c * (2 - (frame_mbs_only_flag ? 1 : 0));
			}

			pic_width -= (frame_crop_left_offset + frame_crop_right_offset) * crop_unit_x;
			pic_height -= (frame_crop_top_offset + frame_crop_bottom_offset) * crop_unit_y;
		}

		m_picHeightSampleLuma = pic_height;
		m_picWidthSampleLuma = pic_width;

		return true;
	}

	/**
	 * Returns 0 without moving the cursor when bits is 0, negative or over 32, or when offset plus
	 * bits runs past len × 8. Otherwise it shifts each byte so the wanted bit sits at 0x80,
	 * collects bits most significant first, loads the next byte after 8 bits, and advances the
	 * cursor by bits.
	 */
	private int nextBits(byte[] data, int offset, int bits, int len)
	{
		int ret = 0;
		int remainingBytes = len << 3;
		if (bits != 0
				&& bits >= 0)
		{
			if (bits > 32)
			{
				return ret;
			}
			else
			{
				if (offset > remainingBytes)
				{
					return ret;
				}
				else
				{
					if (offset + bits > remainingBytes)
					{
						return ret;
					}
					else
					{
						int byteOffset = (int) offset >>> 3;
						int bitOffset = offset % 8;
						
						long readByte = data[byteOffset] << bitOffset;
						int remainingBits = 8 - bitOffset; 
						for (int bitscntr = 0; bitscntr < bits; bitscntr++) {
							ret = ret << 1;
							long mask = 0x80L & readByte;
							if (mask != 0)
							{
								ret |= 1;
							}
								
							readByte = readByte << 1;
							remainingBits -= 1;
							if (0 == remainingBits && bitscntr + 1 < bits)
							{
								byteOffset++;
								readByte = data[byteOffset];
								remainingBits = 8;
							}
						}

						currentOperatedOffset += bits;
					}
				}
			}
		}
		return ret;
	}

	private int readUnsignedExpGolombCodedInt(byte[] data, int len)
	{
		return readExpGolombCodeNum(data, len);
	}

	private int readSignedExpGolombCodedInt(byte[] data, int len)
	{
		int val = readExpGolombCodeNum(data, len);
		// Maps 0, 1, 2, 3, 4 to 0, 1, −1, 2, −2: even codes are negative, and (val + 1) / 2 gives
		// the magnitude.
		return (val % 2 ==  0 ? -1 : 1) * ((val + 1) / 2);
	}

	/**
	 * Each leading zero bit is consumed by the loop, and so is the terminating 1 bit, since
	 * nextBits advances on every read. For example, the bits 00101 give exp 2 and r 1, so the
	 * value is 3 + 1 = 4. At most 31 zeros are counted, and the loop stops at the end of the data.
	 */
	private int readExpGolombCodeNum(byte[] data, int len) {
		int exp = 0;
		while (exp < 31 && currentOperatedOffset < (len << 3)
				&& nextBits(data, currentOperatedOffset, 1, len) == 0)
		{
			exp++;
		}	
		int r = 0;
		if (exp > 0) {
			r = nextBits(data, currentOperatedOffset, exp, len);
		}
		int ret = (int) ((1 << exp) - 1 + r); 

		return ret;
	}

	/**
	 * Reads and discards ca delta-coded scale values. Once nextScale becomes 0, no further deltas
	 * are read, while lastScale keeps its last nonzero value.
	 */
	private void skipScalingList(byte[] data, int ca, int len)
	{
		int lastScale = 8;
		int nextScale = 8;
		for (int j = 0; j < ca; j++) {
			if (nextScale != 0) {
				int delta_scale = readSignedExpGolombCodedInt(data, len);
				nextScale = (lastScale + delta_scale + 256) % 256;
			}
			lastScale = (nextScale == 0) ? lastScale : nextScale;
		}
	}
}
