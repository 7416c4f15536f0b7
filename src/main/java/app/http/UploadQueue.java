/*
 * Uploads a list of files to OSS one at a time, in order, starting from the constructor. Each
 * success removes the head of pendingPaths, reports its public URL (token URL plus object key) and
 * the count left, then starts the next file. An empty list reports onFinished. A failure reports
 * onFailure and stops, leaving the failed path at the head.
 */
package app.http;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import org.ixtetia.livePlay.entity.OssToken;

import app.ui.callback.StatusListener;

public class UploadQueue {
    public LinkedList<String> pendingPaths = new LinkedList<>();
    public UploadListener listener;
    public String baseUrl;
    public final OssUploader uploader;
    public Context context;
    public String endpoint;
    public String bucket;
    /**
     * Default type, which OssUploader stores under expired/.
     */
    public String bizType = "conversation";

    public UploadQueue(Context context, String endpoint , String bucket, String type, OssToken token, UploadListener listener, List<String> paths){
        pendingPaths.clear();
        this.context = context;
        if(paths!=null) pendingPaths.addAll(paths);
        this.listener = listener;
        this.endpoint = endpoint;
        this.bucket = bucket;
        this.baseUrl = token.getUrl();
        uploader = new OssUploader(token.getAccessKeyId(), token.getAccessKeySecret(), token.getSecurityToken());
        if(type!=null) this.bizType = type;
        // Three paths produce onFileUploaded with 2, 1 and 0 left, then onFinished; an empty or
        // null list finishes at once.
        uploadNext();
    }

    public void uploadNext(){
        if(pendingPaths!=null){
            if(pendingPaths.size()>0)
                uploadFile(pendingPaths.getFirst());
            else if (listener!=null) {
                listener.onFinished();
                pendingPaths.clear();
            }
        }
    }

    public final void uploadFile(String path) {
        try {
            // OssUploader reports success through onError with the object key and failure through
            // onReady, hence the mapping below.
            uploader.upload(context, endpoint , bucket, path, bizType, new StatusListener() {
                @Override
                public void onReady() {
                    if(listener!=null) listener.onFailure();
                }

                @Override
                public void onError(String name) {
                    try{
                        pendingPaths.removeFirst();
                        if(listener!=null) listener.onFileUploaded(baseUrl+"/"+name, pendingPaths.size());
                    }catch (Exception e){
                        listener.onFailure();
                    }
                    uploadNext();
                }
            });
        }catch (NullPointerException e){
            if(listener!=null)listener.onFailure();
        }
    }
}
