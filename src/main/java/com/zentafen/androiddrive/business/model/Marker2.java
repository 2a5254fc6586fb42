/*
 * An empty serializable type, with no fields or behaviour of its own.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;

public class Marker2 implements Serializable {
}
