package com.bravito.uil;

/**
 * The grid's links come from ImageList, so no fixed image list is needed here.
 */
public final class Constants {
	public static final String[] IMAGES = new String[] {};
}
