package unnamed;

/**
 * 编译时配置选项
 * 
 */
public final class AppConfig {

	/** 是否启用调试 */
	public static final boolean DEBUG = true;

}
