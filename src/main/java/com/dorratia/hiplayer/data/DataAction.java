/*
 * Defines the request identifiers for downloads: one action id bound to the download controller
 * class, and two serial message-type keys that select between starting a download and querying its
 * state.
 */
package com.dorratia.hiplayer.data;

import com.dorratia.core.frame.FrameAction;
import com.dorratia.hiplayer.data.controller.DownloadDataController;

/**
 * 定义请求ID，是什么请求
 * @package com.dorratia.hiplayer.data
 * @className DataAction
 */
public class DataAction extends FrameAction {
    public static final String ACTION_DOWN_DATA =  createIdFromDataClass(DownloadDataController.class);
    public static final int KEY_START_DOWN = createIdFromSerialNumber();
    public static final int KEY_GET_DOWN = createIdFromSerialNumber();
}
