/*
 * Plain data holder: an id, grid size and two-dimensional Bundle matrix.
 */
package com.dalnelia.grecrossword;

import android.os.Bundle;

public class Crossword {
	public Integer id;
	public Integer width;
	public Integer height;
	public Bundle[][] itemMatrix;
}
