/*
 * Same crop options as startForProfileCropOutcome1, plus a locked 2:1 aspect ratio, so the crop
 * box stays twice as wide as tall.
 */
package com.valvovex.outyplay.controller.tournaments

import android.graphics.Bitmap
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView

val startForProfileCropOutcome2: CropImageContractOptions.() -> Unit = {
    setGuidelines(CropImageView.Guidelines.ON)
    setOutputCompressFormat(Bitmap.CompressFormat.PNG)
    setAllowFlipping(false)
    setAspectRatio(2, 1)
    setFixAspectRatio(true)
}
