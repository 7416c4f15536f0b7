/*
 * Uploads one local file to an Alibaba Cloud OSS bucket with temporary STS credentials and reports
 * the result through a StatusListener. The constructor fixes credentials and client settings.
 * upload then builds a client per call, derives the object key from the type and file name, swaps
 * a WebP image for a JPEG copy, and starts an asynchronous put whose callbacks run later. The last
 * started task stays in uploadTask.
 */
package app.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import app.media.AppUtils;
import app.ui.callback.StatusListener;
import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.ixtetia.livePlay.core.App;

public class OssUploader {

    public OSSCredentialProvider credentialProvider = null;
    public ClientConfiguration clientConfig = null;
    public OSSAsyncTask uploadTask;

    public String endpoint = "oss-cn-shenzhen.aliyuncs.com";

    public OssUploader(String accessKeyId, String secretKey, String token) {

        credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, secretKey, token);

        // clientConfig is always null here, since the field starts null, so every instance builds
        // this configuration: 30-second timeouts, up to 15 parallel requests, no retries.
        if (clientConfig == null) {
            clientConfig = new ClientConfiguration();
            clientConfig.setConnectionTimeout(30 * 1000); // 连接超时
            clientConfig.setSocketTimeout(30 * 1000); // socket超时
            clientConfig.setMaxConcurrentRequest(15); // 最大并发请求数
            clientConfig.setMaxErrorRetry(0); // 失败后最大重试次数
        }
    }


    public void upload(Context context, String url, String bucket, String filePath,String type, final StatusListener listener) {
        if (!TextUtils.isEmpty(url)) {
            // A non-empty endpoint stays in the field, so later uploads on this instance reuse it
            // even when they pass none.
            this.endpoint = url;
        }
        OSS oss = new OSSClient(context, endpoint, credentialProvider, clientConfig);

        // For type avatar and /sd/p.png this gives and/avatar/and_<uuid>.png; the type
        // conversation goes under expired/ instead.
        String objectKey = (("conversation".equals(type) ? "expired/" : "and/") + type +"/" + generateObjectName(filePath));
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, compressWebp(filePath));

        put.setCRC64(OSSRequest.CRC64Config.YES);
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Success hands the object key to the listener's onError, and failure calls
                // onReady; UploadQueue reads the two calls this way round.
                listener.onError(request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                listener.onReady();

                // A null client exception makes this line throw, so the service error code is
                // logged instead; if that is null too, nothing is logged.
                try{
                    Logger.log("Mozator", "上传失败 : "+clientExcepion.getMessage());
                }catch (Exception e){
                    try{
                        Logger.log("Mozator", "上传失败 : "+serviceException.getErrorCode());
                    }catch (Exception e1){ }
                }
            }
        });

    }

    public String compressWebp(String filePath){

        Bitmap bmp ;
        Bitmap.CompressFormat ft = Bitmap.CompressFormat.JPEG;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        // Decoding the full bitmap, not just its bounds, gives both the pixels to re-encode and
        // outMimeType to test.
        bmp = BitmapFactory.decodeFile(filePath, opt);
        if(!"image/webp".equals(opt.outMimeType))
            return filePath;

        Context ctx = App.appContext;
        if(ctx==null)
            return filePath;

        FileOutputStream fos;
        File file = AppUtils.createImageFile(ctx);

        try {
            fos = new FileOutputStream(file);

            bmp.compress(ft, 100, fos);
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Runs after the successful return as well, so the bitmap is freed once the JPEG is
            // written.
            if(bmp!=null) bmp.recycle();
        }

        return filePath;
    }

    public static String generateObjectName(String filePath){
        String suffix = "";
        try{
            // A name ending in gif gets .gif, otherwise the text from the last dot, e.g. .jpg for
            // a.b.jpg. With no dot, substring(-1) throws and the name gets no suffix; a null path
            // ends up the same way.
            suffix = filePath.endsWith("gif") ? ".gif" : filePath.substring(filePath.lastIndexOf("."));
            return "and_"+ UUID.randomUUID() + suffix;
        }catch (Exception e){
            return "and_"+ UUID.randomUUID().toString();
        }

    }
}
