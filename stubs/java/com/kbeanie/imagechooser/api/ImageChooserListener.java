/*
 * Stand-in for kbeanie image-chooser-library's ImageChooserListener (1.4.x, two callbacks), which no registry
 * serves.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
	void onImageChosen(ChosenImage image);

	void onError(String reason);
}
