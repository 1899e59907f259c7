/*
 * Empty Serializable type with no fields besides its serialVersionUID.
 */
package fm.qingting.framework.media.entity;

import java.io.Serializable;

public class BroadcastTimeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
