// Replacement for the served cropper's CropImageContractOptions: the same constructor and getters
// that the served CropImageContract reads, plus the setters the app's crop options call (older
// cropper releases had them; the served 4.5+ dropped them). Each setter writes the served
// CropImageOptions field that the crop screen reads. Compiled over the served class of the same name.
package com.canhub.cropper;

import android.graphics.Bitmap;
import android.net.Uri;

public final class CropImageContractOptions {
    private final Uri uri;
    private final CropImageOptions cropImageOptions;

    public CropImageContractOptions(Uri uri, CropImageOptions cropImageOptions) {
        this.uri = uri;
        this.cropImageOptions = cropImageOptions;
    }

    public Uri getUri() { return uri; }

    public CropImageOptions getCropImageOptions() { return cropImageOptions; }

    public CropImageView.Guidelines getGuidelines() { return cropImageOptions.guidelines; }

    public void setGuidelines(CropImageView.Guidelines guidelines) { cropImageOptions.guidelines = guidelines; }

    public Bitmap.CompressFormat getOutputCompressFormat() { return cropImageOptions.outputCompressFormat; }

    public void setOutputCompressFormat(Bitmap.CompressFormat format) { cropImageOptions.outputCompressFormat = format; }

    public void setAspectRatio(int x, int y) {
        cropImageOptions.aspectRatioX = x;
        cropImageOptions.aspectRatioY = y;
        cropImageOptions.fixAspectRatio = true;
    }

    public void setFixAspectRatio(boolean fix) { cropImageOptions.fixAspectRatio = fix; }

    public void setAllowFlipping(boolean allow) { cropImageOptions.allowFlipping = allow; }

    public void setCropShape(CropImageView.CropShape shape) { cropImageOptions.cropShape = shape; }

    public void setAutoZoomEnabled(boolean enabled) { cropImageOptions.autoZoomEnabled = enabled; }

    public void setBackgroundColor(int color) { cropImageOptions.backgroundColor = color; }
}
