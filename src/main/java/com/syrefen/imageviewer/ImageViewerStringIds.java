/*
 * Holds two fixed integer identifiers for the image viewer's strings.
 */
package com.syrefen.imageviewer;

public final class ImageViewerStringIds {
	public static final int imageViewerTitleId = 2131886541;
	public static final int imageViewerHintId = 2131886545;
}
