package com.dorratia.hiplayer.player.model;

import com.dorratia.core.frame.model.FrameModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LRCItemPackage extends FrameModel {
	private static final long serialVersionUID = -3826188134056346860L;
	private List<LRCItem> mLrcContentList;

	public LRCItemPackage() {
		mLrcContentList = new ArrayList<LRCItem>();
	}

	public List<LRCItem> getItems() {
		return mLrcContentList;
	}

	/**
	 * Reads the file as UTF-8, line by line. A line starting with "[" and holding "]" opens a new
	 * item, unless its short bracket text is a tag rather than a time. Any other line is added to
	 * the previous item's ChineseContent, and is dropped while no item exists yet. Returns false
	 * only on I/O failure.
	 */
	public boolean loadLrc(String lrcPath) {
		StringBuilder stringBuilder=new StringBuilder();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		File lrcFile = null;
		
		lrcFile = new File(lrcPath);

		try {
			fis = new FileInputStream(lrcFile);
			isr = new InputStreamReader(fis, "utf-8");
			br = new BufferedReader(isr);

			String s;
			int indexi = 0;
			while (true) {
				s = br.readLine();
				if (s == null)
					break;

				s = s.trim();

				// trim() keeps a leading BOM, since that character is above a space, so the first
				// line still has to be stripped here.
				if (indexi == 0)
					s = removeBom(s);

				indexi++;

				int indexa = s.indexOf("[");
				int indexb = s.indexOf("]");
				if (indexa == 0 && indexb != -1) {

					// Removes every "[", not just the first, so the "]" index below is counted on
					// the shortened text.
					s = s.replace("[", "");

					int slipter = s.indexOf("]");
					// long bracket tags are appended to the previous line's text
					if (slipter > 10) {

						if (mLrcContentList.size() > 0) {
							LRCItem item = mLrcContentList.get(mLrcContentList.size() - 1);
							item.ChineseContent += s;
						}
						continue;
					}

					// For example, "[01:02.50]Hello" gives the time "01:02.50" and the text
					// "Hello".
					String[] splitLrc_data = { s.substring(0, slipter), s.substring(slipter + 1) };

					if (splitLrc_data.length > 1) {
						LRCItem item = new LRCItem();
						item.MusicContent = "";
						item.ChineseContent = "";
						item.MusicContent += splitLrc_data[1];
						try {
							item.Time = parseTimeToInt(splitLrc_data[0]);
						} catch (NumberFormatException e) {
							// a short tag such as [ti:Title] or [ar:Artist] holds no time and is skipped
							continue;
						}
						mLrcContentList.add(item);
					} else {
						if (mLrcContentList.size() > 0) {
							LRCItem item = mLrcContentList.get(mLrcContentList.size() - 1);
							item.ChineseContent += s;
						}
					}

				} else {
					if (mLrcContentList.size() != 0) {
						LRCItem item = mLrcContentList.get(mLrcContentList.size() - 1);
						item.ChineseContent += s;
					}
				}
			}
			br.close();
			isr.close();
			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			stringBuilder.append("木有歌词文件，赶紧去下载！...");
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			stringBuilder.append("木有读取到歌词啊！");
			return false;
		} finally {
			// the file is closed on a failure too
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	private String removeBom(String text) {

		if (text == null)
			return text;
		if (text.length() < 3)
			return text;

		byte[] b = null;
		try {
			b = text.getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if (b[0] != -17 || b[1] != -69 || b[2] != -65) {
			return text;
		}

		// the UTF-8 BOM decodes to a single leading character
		text = text.substring(1);
		return text;
	}

	/**
	 * "01:02.50" becomes 01, 02 and 50, giving (1*60+2)*1000 + 50*10 = 62500 ms. The third part
	 * counts hundredths of a second. Non-numeric parts throw NumberFormatException.
	 */
	public int parseTimeToInt(String timeStr) {
		String[] s = timeStr.replace(":", ".").replace(".", "@").split("@");
		int minute = 0;
		if (s.length >= 1)
			minute = Integer.parseInt(s[0]);

		int second = 0;
		if (s.length >= 2)
			second = Integer.parseInt(s[1]);

		int millisecond = 0;
		if (s.length >= 3)
			millisecond = Integer.parseInt(s[2].trim());

		int currentTime = (minute * 60 + second) * 1000 + millisecond * 10;
		return currentTime;

	}

	/**
	 * Finds the item whose Time is at or below the position and whose next item's Time is above it;
	 * this assumes ascending Time. Returns 0 when the position is at or past musicDuration, before the
	 * first item, or the list is empty.
	 */
	public int LrcIndex(int position, int musicDuration) {
		int index = 0;
		if (position < musicDuration) {
			for (int i = 0; i < mLrcContentList.size(); i++) {
				if (i < mLrcContentList.size() - 1) {
					if (position < mLrcContentList.get(i).Time && i == 0) {
						index = i;
					}
					if (position >= mLrcContentList.get(i).Time && position < mLrcContentList.get(i + 1).Time) {
						index = i;
					}
				}
				if (i == mLrcContentList.size() - 1 && position >= mLrcContentList.get(i).Time) {
					index = i;
				}
			}
		}
		return index;
	}
	
	
}
