/*
 * Forwards serial-port calls (open, close, send, path lookup and a listener) by reflection to one
 * of two targets chosen in the constructor. The target is a system service object when the service
 * package is absent, and otherwise an instance of a class loaded from the com.common.service
 * package. The constructor fills clazz and owner, and every later method looks up a method on
 * clazz by name and invokes it on owner. All methods except getSerialPath ask
 * SystemUtil.isInstallServiceApk() again to pick the method name and parameters, and rely on it
 * giving the same answer as in the constructor. Caught reflection failures are printed and turned
 * into a default return value.
 */
package com.common.apiutil.pos;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IRSReaderListener;
import com.common.callback.IRSReaderListenerHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RSTTLReader{
	/**
	 * The receiver for every invoke: the system service on one path, a fresh instance of the
	 * loaded class on the other; it is null when construction failed, and each method then ends in
	 * its NullPointerException branch.
	 */
	private Object owner;
	private Class clazz;
	/**
	 * Set only on the service-package path; its class loader supplies the listener interface in
	 * setRSReaderListener.
	 */
	private Context mContext;
	
	public RSTTLReader(Context context){
		SystemUtil.releaseReflectionLimit();
		try {
            if(!SystemUtil.isInstallServiceApk()) {
                clazz = Class.forName("com.common.sdk.rsreader.RSTTLServiceManager");
                // getSystemService returns null for a name it does not know, which leaves owner
                // null.
                owner = context.getSystemService("RSTTLReader");
            } else {
                mContext = context.createPackageContext("com.common.service", Context.CONTEXT_INCLUDE_CODE);
                clazz = mContext.getClassLoader().loadClass("com.common.service.common.RSTTLReader");
                // This needs an accessible no-argument constructor; without one
                // IllegalAccessException or InstantiationException is caught and owner stays null.
                owner = clazz.newInstance();
            }
		} catch (PackageManager.NameNotFoundException | SecurityException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			// Reached for example with a null context; it is reported as NoClassObjectsException
			// instead of the raw NullPointerException.
			new NoClassObjectsException().printStackTrace();
		}
	}

	public synchronized void setRSReaderListener(IRSReaderListener listener) {
		try{
            if(!SystemUtil.isInstallServiceApk()) {
				final Method method = clazz.getMethod("addListener", IRSReaderListener.class);
				method.invoke(owner, listener);
            } else {
                // The interface is loaded through the service package's loader because a
                // same-named class from this app's loader is a different type, and getMethod would
                // not match it.
                Class listenerClass = mContext.getClassLoader().loadClass("com.common.callback.IRSReaderListener");
                Method method = clazz.getMethod("setRSReaderListener", listenerClass);
                IRSReaderListenerHandler myHandler = new IRSReaderListenerHandler(listener);
                // The proxy implements the service's listener type and hands every call to
                // myHandler, which was built from the caller's listener.
                Object myCallback = Proxy.newProxyInstance(mContext.getClassLoader(), new Class[]{listenerClass}, myHandler);
                method.invoke(owner, myCallback);
            }
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
            new NoClassObjectsException().printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 打开串口
	 * @param type 串口类型
	 * @param baudRate 波特率
	 * @return -1 出错
	 */
	public synchronized int rsOpen(int type, int baudRate) {
		int result = ResultCode.FAIL;
		try{
            if(!SystemUtil.isInstallServiceApk()) {
				// The system service gets only the baud rate, so type has no effect on this path.
				final Method method = clazz.getMethod("open", int.class);
				// If the target returns null, the unboxing cast throws a NullPointerException,
				// which is caught, and FAIL is returned.
				result = (Integer) method.invoke(owner, baudRate);
            } else {
                Method method = clazz.getMethod("rsOpen", int.class, int.class);
                result = (Integer) method.invoke(owner, type, baudRate);
            }
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
            new NoClassObjectsException().printStackTrace();
		}
		return result;
	}

	/**
	 * 关闭串口
	 * @return -1 出错
	 */
	public synchronized int rsDestroy() {
		int result = ResultCode.FAIL;
		try{
            if(!SystemUtil.isInstallServiceApk()) {
				final Method method = clazz.getMethod("close");
				result = (Integer) method.invoke(owner);
            } else {
                final Method method = clazz.getMethod("rsDestroy");
                result = (Integer) method.invoke(owner);
            }
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
            new NoClassObjectsException().printStackTrace();
		}
		return result;
	}
	
	/**
	 * 发送指令
	 * @param data
	 * 指令内容
	 * @return -1 出错
	 */
	public synchronized int rsSend(byte[] data) {
		int result = ResultCode.FAIL;
		try{
            if(!SystemUtil.isInstallServiceApk()) {
                Method method = clazz.getMethod("write", byte[].class, int.class);
                // A null data throws at data.length; it is caught and FAIL is returned.
                result = (Integer) method.invoke(owner, data, data.length);
            } else {
                Method method = clazz.getMethod("rsSend", byte[].class);
                // Wrapping data in an Object[] passes the whole byte array as the single argument.
                result = (Integer)method.invoke(owner, new Object[]{data});
            }
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
            new NoClassObjectsException().printStackTrace();
		}
		return result;
	}
	
	public synchronized String getSerialPath(int type){
	    String path = "";
		try {
			// There is no branch here: the same name and int parameter are looked up on whichever
			// class clazz holds.
			Method method=clazz.getMethod("getSerialPath", int.class);
			path = (String)method.invoke(owner, type);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		// The result is "" on failure, but null if the target itself returns null.
		return path;
	}

}
