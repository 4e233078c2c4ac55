package com.common.apiutil;

/**
 * 错误代码
 */
public class ResultCode {
	/** 接口调用成功 */
	public static final int SUCCESS = 0;
	/** 接口调用失败 */
	public static final int FAIL = -1;

	// 系统
	private static final int BASE_SYS_ERR = 0x0000F000;
	/** 接口不存在 */
	public static final int ERR_SYS_INVALID = BASE_SYS_ERR + 1;
	/** 设备不存在 */
	public static final int ERR_SYS_NO_DEV = BASE_SYS_ERR + 2;
	/** 未初始化 */
	public static final int ERR_SYS_NO_INIT = BASE_SYS_ERR + 3;
	/** 重复初始化 */
	public static final int ERR_SYS_ALREADY_INIT = BASE_SYS_ERR + 4;
	/** 缓冲区溢出 */
	public static final int ERR_SYS_OVER_FLOW = BASE_SYS_ERR + 5;
	/** 超时 */
	public static final int ERR_SYS_TIMEOUT = BASE_SYS_ERR + 6;
	/** 接口未实现 */
	public static final int ERR_SYS_NOT_SUPPORT = BASE_SYS_ERR + 7;
	/** 预期外错误 */
	public static final int ERR_SYS_UNEXPECT = BASE_SYS_ERR + 8;

	/** 没有权限 */
	public static final int ERR_SYS_NO_PERMISSION = BASE_SYS_ERR + 9;

	/**电量过低*/
	public static final int ERR_SYS_LOW_POWER = BASE_SYS_ERR + 10;

	/**设备重复打开*/
	public static final int ERR_SYS_ALREADY_OPEN = BASE_SYS_ERR + 11;

	/**设备重复关闭*/
	public static final int ERR_SYS_ALREADY_CLOSE = BASE_SYS_ERR + 12;
	
	/** 内部错误(未预料的错误) */
	public static final int ERR_UNEXPECT = -1;
	/** 错误的参数 */
	public static final int ERR_INVALID_PARAM = -2;
	/**电量过低*/
	public static final int ERR_LOW_POWER = -3;



}
