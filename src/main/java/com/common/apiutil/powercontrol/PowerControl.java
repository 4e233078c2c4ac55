/*
 * Switches power to single peripherals and reads a dial switch, all by reflection. The constructor
 * picks the target once: a system service object looked up by name when the service package is
 * absent, or an instance of a class from com.common.service built through its one-parameter
 * constructor. Every method then looks up a public method on clazz by its string name and exact
 * parameter list and invokes it on owner. A renamed or retyped target method therefore shows up
 * only as ERR_SYS_NOT_SUPPORT at run time. Only nfcPower checks the target again, to choose
 * between two method names, and all methods are synchronized on this object.
 */
package com.common.apiutil.powercontrol;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Switches power by reflection on a system service or on a class loaded from com.common.service.
 * Each int method returns ERR_SYS_NOT_SUPPORT when the call could not be made: the lookup failed,
 * or clazz or owner is null after a failed constructor. It returns ERR_SYS_UNEXPECT when the target
 * method itself threw, and the target's own value otherwise.
 */
public class PowerControl{
	/**
	 * Either the system service object or an instance of the service package's class; invoke needs
	 * it to be an instance of clazz.
	 */
	private Object owner;
	/**
	 * Holds PowerControlServiceManager on the system path and the loaded service class otherwise;
	 * its public methods are looked up by name in every call.
	 */
	private Class clazz;
	
	public PowerControl(Context context){
		SystemUtil.releaseReflectionLimit();
		Context packageContext=null;
        if(!SystemUtil.isInstallServiceApk()) {
            try {
                clazz = Class.forName("com.common.sdk.power.PowerControlServiceManager");
                // getSystemService returns null for a name it does not know. Only
                // ClassNotFoundException is caught on this path.
                owner = context.getSystemService("PowerControl");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                packageContext = context.createPackageContext("com.common.service", Context.CONTEXT_INCLUDE_CODE);
                clazz = packageContext.getClassLoader().loadClass("com.common.service.power.PowerControl");
                Constructor<?>[] constructors = clazz.getDeclaredConstructors();
                Constructor<?> constructor = null;
                // pick the constructor taking a single argument (the Context)
                for (int i = 0; i < constructors.length; i++) {
                    constructor = constructors[i];
                    // The loop stops at the first constructor with exactly one parameter. With
                    // none, constructor is left as the last one tried. With an empty array it
                    // stays null, and newInstance then throws a NullPointerException that is
                    // caught below.
                    if (constructor.getGenericParameterTypes().length == 1) break;
                }
                // The caller's context, not packageContext, goes to the service class's
                // constructor; packageContext serves only as the source of the class loader.
                owner = constructor.newInstance(context);
            } catch (PackageManager.NameNotFoundException | SecurityException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }catch(NullPointerException e){
                new NoClassObjectsException().printStackTrace();
            }catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
	}

    /**
     * 指纹头上下电
     * @param status 上下电状态
     */
	public synchronized int fingerPrintPower(int status) {
        // This preset value survives when the lookup or invoke fails without the target throwing.
        // ERR_SYS_UNEXPECT comes only from the InvocationTargetException branch. Every power method
        // below follows the same scheme.
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            // getMethod finds only public methods, and int.class must match a primitive int
            // parameter exactly, so a target declared with Integer would not be found.
            Method method = clazz.getMethod("fingerPrintPower", int.class);
            // A null result from the target fails the unboxing cast with a NullPointerException,
            // so the preset value is returned.
            power_code = (Integer) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            // A NullPointerException thrown inside the target arrives wrapped in
            // InvocationTargetException. This branch therefore sees only a null clazz, owner or
            // result.
            e.printStackTrace();
        }
        return power_code;
	}

	public synchronized int idcardPower(int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("idcardPower", int.class);
            power_code = (Integer) method.invoke(owner, status);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
            e.printStackTrace();
            // Returning here skips the final return, and the target's exception never reaches the
            // caller.
            return ResultCode.ERR_SYS_UNEXPECT;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
		    e.printStackTrace();
		}
        return power_code;
	}

	public synchronized int ethernetPower(int status) {
		int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
		try {
            Method method = clazz.getMethod("ethernetPower", int.class);
            // invoke boxes status to Integer and returns the target's int boxed; the cast unboxes
            // it.
            power_code = (Integer) method.invoke(owner, status);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
            e.printStackTrace();
		}
        return power_code;
	}

	public synchronized int iccardPower(int status) {
		int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
		try {
            Method method = clazz.getMethod("iccardPower", int.class);
            power_code = (Integer) method.invoke(owner, status);
		} catch (IllegalAccessException e) {
			// Raised when the target method cannot be accessed. It falls through to the preset
			// ERR_SYS_NOT_SUPPORT, not ERR_SYS_UNEXPECT.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
            e.printStackTrace();
		}
        return power_code;
	}

	public synchronized int psamcardPower(int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("psamcardPower", int.class);
            power_code = (Integer) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return power_code;
	}

	public synchronized int uhfPower(int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("uhfPower", int.class);
            power_code = (Integer) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return power_code;
	}

	public synchronized int decodePower(int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("decodePower", int.class);
            power_code = (Integer) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return power_code;
	}

	public synchronized int irisPower(int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("irisPower", int.class);
            power_code = (Integer) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return power_code;
	}

	public synchronized int pspPower(int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("pspPower", int.class);
            power_code = (Integer) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return power_code;
	}

	public synchronized int usbCameraPower(int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("usbCameraPower", int.class);
            power_code = (Integer) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return power_code;
	}
	
	public synchronized int zinkPower(int status){
		int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
		try {
            Method method = clazz.getMethod("zinkPower", int.class);
            power_code = (Integer) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return power_code;
	}

	public synchronized int usbPower(int status) {
        // This one-argument overload looks up usbPower(int). The overload taking a port looks up
        // usbPower(int, int), and getMethod tells them apart by parameter list.
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("usbPower", int.class);
            power_code = (Integer) method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return power_code;
	}

    @Deprecated
	public synchronized int usbNfcPower(int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("usbNfcPower", int.class);
            power_code = (Integer) method.invoke(owner, status);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
            e.printStackTrace();
		}
        return power_code;
	}

    public synchronized int nfcPower(int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            // Decided on each call, not stored: the name is usbNfcPower on the system target and
            // nfcPower on the service-package target, so this must agree with the branch the
            // constructor took.
            if(!SystemUtil.isInstallServiceApk()) {
                Method method = clazz.getMethod("usbNfcPower", int.class);
                power_code = (Integer) method.invoke(owner, status);
            } else {
                Method method = clazz.getMethod("nfcPower", int.class);
                power_code = (Integer) method.invoke(owner, status);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return power_code;
    }

	/**
	 * DevName is passed on unchanged, null included; reflection accepts null for a String
	 * parameter, so the target decides what a null name does.
	 */
	public synchronized int miscPower(String DevName,int status) {
		int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
		try {
            Method method = clazz.getMethod("miscPower", String.class,int.class);
            power_code = (Integer) method.invoke(owner, DevName,status);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
            e.printStackTrace();
		}
        return power_code;
	}

	public synchronized int beepPower(int status){
		int beep_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method=clazz.getMethod("beepPower", int.class);
            beep_code = (Integer)method.invoke(owner, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            // Here and in the methods below, a null clazz, owner or result is reported as
            // NoClassObjectsException; the return value is the same preset.
            new NoClassObjectsException().printStackTrace();
        }
        return beep_code;
	}
	
	/**
	 * This reads a value instead of switching power, but it uses the same ERR_SYS_NOT_SUPPORT and
	 * ERR_SYS_UNEXPECT failure values.
	 */
	public synchronized int getDialSwitchStatus(){
		int ds_status = ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method=clazz.getMethod("getDialSwitchStatus");
            ds_status = (Integer)method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            new NoClassObjectsException().printStackTrace();
        }
        return ds_status;
	}
	
	/**
	 * Arguments follow the lookup's (int, int) order, port first. invoke cannot tell the two ints
	 * apart, so swapped arguments would raise no error.
	 */
	public synchronized int usbPower(int port,int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("usbPower", int.class,int.class);
            power_code = (Integer) method.invoke(owner, port,status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            new NoClassObjectsException().printStackTrace();
        }
        return power_code;
	}
	
	public synchronized int mposPower(int port,int status) {
        int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("mposPower", int.class,int.class);
            // As with the port overload of usbPower, port goes first and status second.
            power_code = (Integer) method.invoke(owner, port, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            new NoClassObjectsException().printStackTrace();
        }
        return power_code;
	}
	
	public synchronized int lanPower(int port,int status){
		int power_code=ResultCode.ERR_SYS_NOT_SUPPORT;
        try {
            Method method = clazz.getMethod("lanPower", int.class, int.class);
            // Same two-int lookup as mposPower; only the target method name differs.
            power_code = (Integer) method.invoke(owner, port, status);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
        return power_code;	
	}
}
