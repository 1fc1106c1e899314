/*
 * Keeps a process-wide stack of live activities so code can look up, finish or clear them from
 * anywhere. The stack is static, so every AppManager reference and the static getCurrentActivity
 * see the same list. Entries arrive through addActivity and leave through removeFromStack,
 * removeActivity or removeAllActivity. Finishing an activity does not by itself take it off the
 * stack; only the removeActivity overloads and removeAllActivity do both.
 */
package com.calmeto.commonlib.base;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

/**
 * activity的管理类
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;
    private final static String TAG = "AppManager log》》";
	private AppManager() {}

	public static AppManager getInstance() {
		// Lazy creation without locking; the instance holds no state of its own, since the stack
		// is static.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

    /**
	 * 添加Activity到堆栈
	 * 
	 * @param activity
	 */
    public void addActivity(Activity activity) {
        if (activity != null) {
            boolean isExist = false;
            try {
                for (int i = 0; i < activityStack.size(); i++) {
                    Activity tempActivity = activityStack.get(i);
                    // Duplicates are judged by simple class name, so a second instance of an
                    // already stacked activity class is not added.
                    if (tempActivity != null
                            && tempActivity
                                    .getClass()
                                    .getSimpleName()
                                    .equals(activity.getClass().getSimpleName())) {
                        isExist = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isExist == false) {
                Log.e(TAG, "入栈》》》》》》：" + activity.getClass().getSimpleName());
                activityStack.add(activity);
            }
        }
    }

    //从栈中去除activity
    public  void removeFromStack(Activity activity) {
        if (activity != null) {
            try {
                for (int i = 0; i < activityStack.size(); i++) {
                    Activity tempActivity = activityStack.get(i);
                    if (tempActivity != null
                            && tempActivity
                            .getClass()
                            .getSimpleName()
                            .equals(activity.getClass().getSimpleName())) {
                        Log.e(TAG, "出栈》》》》" + tempActivity.getClass().getSimpleName());
                        // The name match only gates this call; remove takes out the given instance
                        // itself, and the loop stops after the first matching name.
                        activityStack.remove(activity);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 * 
	 * @return
	 */
	public static Activity getCurrentActivity() {
		try {
			// lastElement throws on an empty stack, and the catch turns that into a null return.
			Activity activity = activityStack.lastElement();
            Log.e(TAG, "无可用更新当前Activity" + activity.getLocalClassName());
			return activity;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	public Activity getActivity(Class<?> cls) {
		try {
			if (activityStack != null) {
				if (cls != null) {
					for (Activity activity : activityStack) {
						// Exact class match, so subclasses of cls are not found; the first stacked
						// match wins.
						if (activity.getClass().equals(cls)) {
							return activity;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	public void finishOthersActivity(Class<?> cls) {

		if (activityStack != null) {
			if (cls != null) {
				for (Activity activity : activityStack) {
					if (!activity.getClass().equals(cls)) {
						// Activities finished here stay in the stack until removed elsewhere.
						activity.finish();
					}
				}
			}
		}
	}

	public void removeActivity(Activity activity) {
		try {
			if (activity != null) {
                activityStack.remove(activity);
                Log.e(TAG, "移除activity，name:" + activity.getLocalClassName());
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据类名移除对应的activity
	 * 
	 * @param cls
	 */
	public void removeActivity(Class<?> cls) {
		if (cls != null) {
			// 遍历副本，避免移除时修改正在遍历的栈
			for (Activity activity : new ArrayList<>(activityStack)) {
				if (activity.getClass().equals(cls)) {
                    Log.e(TAG, "移除activity，name:" + activity.getLocalClassName());
					removeActivity(activity);
				}
			}
		}
	}

	/**
	 * 移除栈中所有的Activity
	 */
	public void removeAllActivity() {
		int size = activityStack.size();
		// Finishes by index with the size read beforehand, then clears the whole stack in one
		// step.
		for (int i = 0; i < size; i++) {
			if (activityStack.get(i) != null) {
                Log.e(TAG, "移除activity****************:"
                        + activityStack.get(i).getLocalClassName());
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}
	
	/**
	 * 退出应用程序
	 */
	public void AppExit() {
		try {
			removeAllActivity();
			// Every stacked activity is finished before the process ends with status 0.
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
