/*
 * Stand-in for kbeanie image-chooser-library's ChosenImage, which no registry serves: the paths of a picked or
 * captured picture. Only the members the app calls.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImage {
	private final String filePathOriginal;
	private final String fileThumbnail;

	ChosenImage(String filePathOriginal, String fileThumbnail) {
		this.filePathOriginal = filePathOriginal;
		this.fileThumbnail = fileThumbnail;
	}

	public String getFilePathOriginal() {
		return filePathOriginal;
	}

	public String getFileThumbnail() {
		return fileThumbnail;
	}
}
