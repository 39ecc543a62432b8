/*
 * Maps a download progress value to one of ten progress button drawables.
 */
package com.dorratia.hiplayer.util;

import com.cyrarel.en.R;

public class DownloadResHelper {
	public static int getDownResByProgress(int progress){
		int retRes = -1;
		// The hundreds digit picks the frame: 0–99 gives p01, 250 gives p03 and 999 gives p10,
		// while 1000 wraps back to p01. A negative progress yields a negative remainder that
		// matches no case, so -1 is returned.
		switch((progress / 100) % 10) {
		case 0:
			retRes = R.drawable.btn_btm_down_p01; 
			break;
		case 1:
			retRes = R.drawable.btn_btm_down_p02;
			break;
		case 2:
			retRes = R.drawable.btn_btm_down_p03;
			break;
		case 3:
			retRes = R.drawable.btn_btm_down_p04;
			break;
		case 4:
			retRes = R.drawable.btn_btm_down_p05;
			break;
		case 5:
			retRes = R.drawable.btn_btm_down_p06;
			break;
		case 6:
			retRes = R.drawable.btn_btm_down_p07;
			break;
		case 7:
			retRes = R.drawable.btn_btm_down_p08;
			break;
		case 8:
			retRes = R.drawable.btn_btm_down_p09;
			break;
		case 9:
			retRes = R.drawable.btn_btm_down_p10;
			break;
		}
		return retRes;
	}
}
