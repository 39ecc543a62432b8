/*
 * Sends a file as a multipart part the way FilePart does, but copies it in chunks and reports
 * progress to an optional listener after each chunk is written.
 */
package com.dorratia.core.util.net.part;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.FilePart;

/**
 * <br>功能简述: 上传文件进度展示
 */
public class HttpClientFilePart extends FilePart {
    
    public HttpClientFilePart(String name, File file)
            throws FileNotFoundException {
        super(name, file);
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        // An empty file writes nothing and reports no progress.
        if (lengthOfData() == 0) {
            return ;
        }

        byte[] tmp = new byte[4096];
        InputStream instream = getSource().createInputStream();
        // The total given to the listener is what available() reports on the freshly opened
        // stream, taken before any read.
        int totalSize = instream.available();
        int currentLen = 0;
        try {
            int len;
            // read returns -1 only at the end, so each pass writes up to 4096 bytes and reports
            // the running count; a 10000-byte file read in full chunks reports 4096, 8192, then
            // 10000.
            while ((len = instream.read(tmp)) >= 0) {
                out.write(tmp, 0, len);
                currentLen += len;
                updateUploadProgress(totalSize, currentLen);
            }
        } finally {
            // we're done with the stream, close it
            instream.close();
        }
    }

    private void updateUploadProgress(long totalSize, long currentSize) {
        // Progress is skipped when no listener is set.
        if(getOnUploadListener() != null){
            getOnUploadListener().onUploadProgress(this, totalSize, currentSize);
        }
    }
    
    private OnUploadListener mOnUploadListener;
    /**
     * 
     * 功能简述: 设置上传过程监听
     * @param listener void
     */
    public void setOnUploadListener(OnUploadListener listener){
        mOnUploadListener = listener;
    }
    
    public OnUploadListener getOnUploadListener() {
        return mOnUploadListener;
    }

    /**
     * <br>功能简述: 上传过程监听
     */
    public interface OnUploadListener {
        void onUploadProgress(HttpClientFilePart uploadPart, long totalSize,
                long uploadSize);
    }
}
