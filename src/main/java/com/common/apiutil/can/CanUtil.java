/*
 * Drives a CAN device entirely through reflection. The constructor picks a back end: without the
 * service APK it uses the class com.common.sdk.can.CanServiceManager and the "CanService" system
 * service object, otherwise it loads com.common.sdk.can.CanUtil from the com.common.service
 * package and creates an instance of it. Every other method looks up the same-named method on that
 * class and invokes it on that receiver, returning ERR_SYS_NOT_SUPPORT when the method is missing
 * and FAIL on the other caught errors. The wrapper keeps no open or closed state of its own,
 * enforces no call order, and synchronizes its methods on the instance.
 */
package com.common.apiutil.can;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * CAN输出接口类
 */
public class CanUtil {
	private static String TAG = "CanUtil";
	/**
	 * Receiver for every reflective call: either the CanService system service object or a fresh
	 * instance from the service package.
	 */
	private Object owner;
	/**
	 * Stays null if the constructor failed before assigning it; every method then hits a
	 * NullPointerException on getMethod and returns FAIL, or in canRecv only prints.
	 */
	private Class clazz;
	/**
	 * Set only in the service-APK branch, and read only by canRecv in that same branch.
	 */
	private Context mContext;

	/**标准帧*/
	public static final int STANDARD_FRAME_FORMAT =0x00;
	/**扩展帧*/
	public static final int EXTEND_FRAME_FORMAT=0x01;

	/**数据帧*/
	public static final int DATA_FRAME_TYPE=0x00;
	/**远程帧*/
	public static final int REMOTE_FRAME_TYPE=0x01;
	/**
	 * 构造方法：输出接口类
	 *
	 * @param context Actvity.this
	 */
	public CanUtil(Context context) {
		SystemUtil.releaseReflectionLimit();
		try{
			if (!SystemUtil.isInstallServiceApk()){
				clazz=Class.forName("com.common.sdk.can.CanServiceManager");
				owner= context.getSystemService("CanService");
			}else{
				// CONTEXT_INCLUDE_CODE is needed so that this context's class loader can load
				// classes from the service package.
				mContext=context.createPackageContext("com.common.service",Context.CONTEXT_INCLUDE_CODE);
				clazz=mContext.getClassLoader().loadClass("com.common.sdk.can.CanUtil");
				// Requires an accessible no-argument constructor on the loaded class; each wrapper
				// owns its own instance.
				owner=clazz.newInstance();
			}
		}catch (PackageManager.NameNotFoundException | ClassNotFoundException | SecurityException e) {
			e.printStackTrace();
		}catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (InstantiationException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
	}
	/**
	 * 关闭Can设备
	 */
	public synchronized int close() {
		try{
			Method method = clazz.getMethod("close");
			// The Integer returned by the back end is unboxed here; a null return raises
			// NullPointerException, which ends in FAIL.
			return (int) method.invoke(owner);
		}catch (IllegalAccessException e){
			e.printStackTrace();
		}catch (InvocationTargetException e){
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			e.printStackTrace();
			// A back end without this method reports ERR_SYS_NOT_SUPPORT (0xF007) rather than FAIL
			// (-1).
			return ResultCode.ERR_SYS_NOT_SUPPORT;
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return ResultCode.FAIL;
	}

	/**
	 * 打开Can设备
	 * <p>
	 * CAN BIT-RATE:（单位K）
	 * <p>
	 * 100:200为常用的波特率
	 * @param Bit_rate Can比特率
	 */
	public synchronized int open(int Bit_rate) {
		try{
			Method method = clazz.getMethod("open",int.class);
			return (int) method.invoke(owner,Bit_rate);
		}catch (IllegalAccessException e){
			e.printStackTrace();
		}catch (InvocationTargetException e){
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			e.printStackTrace();
			return ResultCode.ERR_SYS_NOT_SUPPORT;
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return ResultCode.FAIL;
	}
	/**
	 * CAN 缓冲区是否有数据可读取
	 */
	public synchronized int getStatus() {
		try{
			Method method = clazz.getMethod("getStatus");
			return (int) method.invoke(owner);
		}catch (IllegalAccessException e){
			e.printStackTrace();
		}catch (InvocationTargetException e){
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			e.printStackTrace();
			return ResultCode.ERR_SYS_NOT_SUPPORT;
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return ResultCode.FAIL;
	}
	/**
	 * 设置CAN BIT-RATE:（单位K）
	 * <p>
	 * 100:200为常用的波特率
	 * @param bit_rate Can比特率
	 */
	public synchronized int setBitRate(int bit_rate) {
		try{
			Method method = clazz.getMethod("setBitRate",int.class);
			return (int) method.invoke(owner,bit_rate);
		}catch (IllegalAccessException e){
			e.printStackTrace();
		}catch (InvocationTargetException e){
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			e.printStackTrace();
			return ResultCode.ERR_SYS_NOT_SUPPORT;
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return ResultCode.FAIL;
	}

	/**
	 * Can send
	 * <p>
	 * @param frame_format 指定标准帧STANDARD_FRAME_FORMAT或扩展帧EXTEND_FRAME_FORMAT
	 * @param frame_type 指定数据帧DATA_FRAME_TYPE或远程帧REMOTE_FRAME_TYPE
	 * @param ID 请求ID
	 * @param data 数据
	 */
	public synchronized int canSend(int frame_format, int frame_type, String ID, byte[] data) {
		try{
			Method method = clazz.getMethod("canSend",int.class,int.class,String.class,byte[].class);
			return (int) method.invoke(owner,frame_format,frame_type,ID,data);
		}catch (IllegalAccessException e){
			e.printStackTrace();
		}catch (InvocationTargetException e){
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			e.printStackTrace();
			return ResultCode.ERR_SYS_NOT_SUPPORT;
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return ResultCode.FAIL;
	}

	/**
	 * Can receive
	 *
	 * @param listener 收到信息后的回调
	 */
	public synchronized void canRecv(CanOperationListener listener) {
		// Returns nothing, so a failed registration shows up only as a printed stack trace.
		try{
			if (!SystemUtil.isInstallServiceApk()){
				// getMethod succeeds only if the back end declares addListener with exactly this
				// package's CanOperationListener type.
				Method method = clazz.getMethod("addListener",CanOperationListener.class);
				method.invoke(owner,listener);
			}else{
				// The interface must come from the service's class loader, because the back end's
				// canRecv expects that type rather than this package's listener; the proxy
				// implements it and dispatches every callback to the handler built around the
				// caller's listener.
				Class listenerClass = mContext.getClassLoader().loadClass("com.common.sdk.can.CanOperationListener");
				Method method = clazz.getMethod("canRecv", listenerClass);

				CanOperationListenerHandler myHandler = new CanOperationListenerHandler(mContext,listener);
				Object myCallback = Proxy.newProxyInstance(mContext.getClassLoader(), new Class[]{listenerClass}, myHandler);
				method.invoke(owner,myCallback);
			}
		}catch (IllegalAccessException e){
			e.printStackTrace();
		}catch (InvocationTargetException e){
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}catch (ClassNotFoundException e){
			e.printStackTrace();
		}
	}

	/**
	 * Rethrows a WrongParamException carrying the original message only when the target
	 * exception's string form contains that name; for any other exception it returns without
	 * throwing.
	 */
	private static void throwException(InvocationTargetException e) throws CommonException {
		if (e.getTargetException().toString().contains("WrongParamException"))
			throw new WrongParamException(e.getTargetException().getMessage());
	}
}
