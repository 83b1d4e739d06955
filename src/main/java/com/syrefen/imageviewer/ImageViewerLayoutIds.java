/*
 * Holds one fixed integer identifier for the image viewer's layout.
 */
package com.syrefen.imageviewer;

public final class ImageViewerLayoutIds {
	public static final int imageViewerLayoutId = 2131493008;
}
