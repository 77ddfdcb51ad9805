/*
 * Holds the permission name string for receiving JPush push messages.
 */
package unnamed;

/**
 * 权限定义
 * 
 */
public final class PermissionConstants {

	public static final class JpushPermissions {

		/** 接收推送消息权限 */
		public static final String JPUSH_MESSAGE_PERMISSION = "com.welvanix.gold.permission.JPUSH_MESSAGE";

	}

}
