/*
 * Holds one fixed integer identifier for the image viewer's menu.
 */
package com.syrefen.imageviewer;

public final class ImageViewerMenuIds {
	public static final int imageViewerMenuId = 2131558407;
}
