/*
 * Serves download requests and download-state queries for video URLs. A KEY_START_DOWN message
 * carries a URL string. The background path fetches it synchronously into a local .mp4 file named
 * after the URL's MD5, and progress is reported through the listener. A KEY_GET_DOWN message
 * carrying the same URL is answered in the foreground. It reports a running task's progress if one
 * matches, or otherwise whether the local file exists. Both paths must build the file name the
 * same way, or the state query will never find a finished download.
 */
package com.dorratia.hiplayer.data.controller;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameDataTask;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.MD5Util;
import com.dorratia.core.frame.util.SdcardUtil;
import com.dorratia.core.util.net.HttpClientSyncTask;
import com.dorratia.core.util.net.HttpClientTask;
import com.dorratia.core.util.net.para.HttpRequest;
import com.dorratia.core.util.net.para.HttpResult;
import com.dorratia.core.util.net.para.enumHttpMethod;
import com.dorratia.hiplayer.data.DataAction;
import com.dorratia.hiplayer.data.model.DataStateItem;

import java.io.File;

/**
 * 实际下载的Task
 * @package com.dorratia.hiplayer.data.controller
 * @className DownloadDataController
 */
public class DownloadDataController extends FrameDataController {

    /**
     * 获取下载状态：先查正在执行的下载任务，没有则查本地文件
     */
    @Override
    protected FrameMessage doInForeground(FrameMessage msg) {
        FrameMessage frameMessage = null;
        // Any message type other than KEY_GET_DOWN yields null here.
        if( msg.getType() == DataAction.KEY_GET_DOWN){
            frameMessage = getDownMessage(msg);
            // A running task wins over the disk check, so a partly written file is reported as
            // downloading rather than completed.
            if( frameMessage == null){
                frameMessage = getLocalMessage(msg);
            }
        }
        return frameMessage;
    }

    /**
     * 根据内存中存在的同一请求的任务，生成下载中的状态
     * @param input 请求
     * @return 执行结果，任务不存在时为null
     */
    private FrameMessage getDownMessage(FrameMessage input) {
        // A task is returned only when it matches this request. The match is decided by
        // isSameRequest below, which compares the URL strings.
        FrameDataTask asyncTask = getExsitAsyncTask(input);
        if( asyncTask == null)
            return null;
        FrameMessage frameMessage = new FrameMessage();
        DataStateItem stateItem = new DataStateItem();
        stateItem.setState( DataStateItem.STATE_DOWNNING);
        stateItem.setSize( asyncTask.getSize());
        stateItem.setCurrentSize( asyncTask.getCurrentSize());
        frameMessage.setObj( stateItem);
        return frameMessage;
    }

    /**
     * 获取本地存储的下载状态
     */
    private FrameMessage getLocalMessage(FrameMessage input) {
        FrameMessage frameMessage = new FrameMessage();
        DataStateItem stateItem = new DataStateItem();
        frameMessage.setObj(stateItem);
        // 判断是否已经存在
        String filename = SdcardUtil.getVideoRootPath() + MD5Util.get32MD5((String) input.getObj()) + ".mp4";
        File file = new File(filename);
        if( !file.exists()) {
            // No file and no running task means the download was never started, so the sizes stay
            // at their default zero.
            stateItem.setState( DataStateItem.STATE_DEFAULT);
        }else{
            stateItem.setState( DataStateItem.STATE_COMPELETED);
            // For a completed file, total and current size are both the file length, so progress
            // reads as full.
            stateItem.setSize( file.length());
            stateItem.setCurrentSize( file.length());
        }
        return frameMessage;
    }

    @Override
    protected FrameMessage doInBackground(FrameMessage msg) {
        FrameMessage frameMessage = null;
        // 如果是获取文件
        if( msg.getType() == DataAction.KEY_START_DOWN){
            HttpClientTask downTask = new HttpClientSyncTask();        // 利用此任务作为实际的下载任务
            HttpRequest request = new HttpRequest();
            request.setMethod(enumHttpMethod.Get);
            request.setBaseUrl((String) msg.getObj());              // 底层网路通信框架，将获取数据保存到本地
            request.setContentType("Content-Type");
            // The original message rides on the request so the progress listener can publish
            // against it.
            request.setTag(msg);
            String filename = SdcardUtil.getVideoRootPath()  + MD5Util.get32MD5(request.getBaseUrl()) + ".mp4";
            request.setDownloadFilename(filename);
            // The call is synchronous and returns only when the transfer ends. Progress arrives
            // meanwhile through mOnDownListener, and the HttpResult becomes the reply's payload.
            HttpResult result = downTask.start( request, mOnDownListener);
            frameMessage = new FrameMessage();
            frameMessage.setObj( result);
        }
        return frameMessage;
    }

    /**
     * 判断网络请求是否是同一个
     */
    @Override
    protected boolean isSameRequest(FrameMessage lastMsg, FrameMessage msg) {
        // Two messages count as the same request when their URL objects are equal. A null payload
        // on lastMsg throws NullPointerException.
        return lastMsg.getObj().equals(msg.getObj());
    }

    private HttpClientTask.FrameHttpClientListener mOnDownListener = new HttpClientTask.FrameHttpClientListener() {
        @Override
        public void onDownloadProgress(HttpClientTask sender, HttpRequest requestPara, long total, long current) {
            // The tag set in doInBackground identifies which request this progress belongs to.
            FrameMessage msg = (FrameMessage) requestPara.getTag();
            publishProgress( msg, total, current);
        }
    };
}
