/*
 * Annotation kept only in source, whose constants are MIME type strings for sharing text, images,
 * audio, video or a file of any type.
 */
package com.cylanor.android.radio.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String TEXT = "text/plain";
    String IMAGE = "image/*";
    String AUDIO = "audio/*";
    String VIDEO = "video/*";
    String FILE = "*/*";
}
