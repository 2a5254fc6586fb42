package com.zentafen.androiddrive.config2;

import java.io.Serializable;

/**
 * Base of the order models, so that orders travel as Serializable intent extras.
 */
public class BaseEntity implements Serializable {
}
