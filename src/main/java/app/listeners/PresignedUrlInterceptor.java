/*
 * OkHttp interceptor that swaps direct links into the classup S3 bucket for presigned GET URLs
 * before the request is sent. The path after the bucket prefix is split into segments, and a
 * folder path and object key are picked out by the first known folder name. The S3 client from
 * S3ClientProvider signs them for one hour. Any other URL, an unknown folder or a signing error
 * leaves the original request unchanged.
 */
package app.listeners;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.HttpMethod;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.evvevan.ClassUp.ClassUpApplication;

import app.s3.S3ClientProvider;

import java.io.IOException;
import java.net.URL;
import java.util.Date;

public class PresignedUrlInterceptor implements com.squareup.okhttp.Interceptor {
    public final ClassUpApplication application;
    public final S3ClientProvider s3Client;

    public PresignedUrlInterceptor(ClassUpApplication application,
            S3ClientProvider s3Client) {
        this.application = application;
        this.s3Client = s3Client;
    }

    @Override
    public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain) throws IOException {
        com.squareup.okhttp.Request request = chain.request();
        Log.d("ClassUpApplication", "url : " + request.urlString());

        URL presignedUrl = null;
        String bucketName = null;
        String objectKey = null;

        // Only URLs containing this exact regional prefix are rewritten; split uses the prefix as
        // a regular expression and parts[1] is the text after it.
        if (request.urlString().contains("https://s3-us-west-2.amazonaws.com/classup/")) {
            String[] parts = request.urlString().split("https://s3-us-west-2.amazonaws.com/classup/");
            String[] segments = parts[1].split("/");

            Log.d("TAG", "d : " + parts[0] + ", d1 : " + parts[1]);
            // The bucket name passed to signing carries the folder path, while the object key is
            // only the last file name.
            bucketName = "classup/";

            // Scanning stops at the first known folder name, and each branch reads a fixed number
            // of segments past it: profileImages/u1/a.jpg gives bucket classup/profileImages/u1
            // and key a.jpg, timetable_background/t1/v2/b.gif keeps v2 in the bucket and gives key
            // b.gif, newNoteImages/subjectNotices/s1/n.jpg gives bucket
            // classup/newNoteImages/subjectNotices/s1 and key n.jpg.
            for(int i = 0; i < segments.length; i++){
                if(segments[i].equals("newNoteImages")){
                    if(segments[i + 1].equals("subjectNotices")){
                        bucketName += "newNoteImages/" + segments[i + 1] + "/" + segments[i + 2];
                        objectKey = segments[i + 3];
                        break;
                    } else {
                        bucketName += "newNoteImages/" + segments[i + 1];
                        objectKey = segments[i + 2];
                        break;
                    }
                } else if (segments[i].equals("profileImages")){
                    bucketName  += "profileImages/" + segments[i + 1];
                    objectKey = segments[i + 2];
                    break;
                } else if(segments[i].equals("timetable_background")) {
                    if("v2".equals(segments[i + 2])) {
                        bucketName  += "timetable_background/" + segments[i + 1] + "/"+ segments[i + 2];
                        objectKey = segments[i + 3];
                    } else {
                        bucketName  += "timetable_background/" + segments[i + 1];
                        objectKey = segments[i + 2];
                    }
                    break;
                }
            }
        }

        // Without a matched folder objectKey stays null, so no signing is attempted.
        if(bucketName != null && objectKey != null) {
            Date expiration = new Date();
            long msec = expiration.getTime();
            // 1000 * 60 * 60 is 3,600,000 ms, well inside int range, so the URL expires one hour
            // after this request.
            msec += 1000 * 60 * 60; // Add 1 hour.
            expiration.setTime(msec);
            try {
                GeneratePresignedUrlRequest generatePresignedUrlRequest = new GeneratePresignedUrlRequest(bucketName, objectKey);
                generatePresignedUrlRequest.setMethod(HttpMethod.GET);
                generatePresignedUrlRequest.setExpiration(expiration);
                AmazonS3 s3client = s3Client.getS3Client(application);
                presignedUrl = s3client.generatePresignedUrl(generatePresignedUrlRequest);
            } catch (AmazonClientException exception) {
                // A signing failure is logged and presignedUrl stays null, so the unsigned request
                // proceeds.
                exception.printStackTrace();
            }
        }

        com.squareup.okhttp.Request req = null;
        if (presignedUrl != null) {
            req  = request.newBuilder().url(presignedUrl).build();
        }
        // Exactly one chain.proceed call is made, with the rewritten request when one was built.
        com.squareup.okhttp.Response response = chain.proceed(req == null ? request : req);
        return response;
    }
}
