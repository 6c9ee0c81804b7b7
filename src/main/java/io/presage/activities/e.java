/*
 * Lists three display modes with no fields or behavior of their own.
 */
package io.presage.activities;

/** How the video comes on screen. */
enum e {
	AUTO, MANUAL, DIRECT
}
