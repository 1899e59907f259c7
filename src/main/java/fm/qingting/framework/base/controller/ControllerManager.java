package fm.qingting.framework.base.controller;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * The stack of controllers shown in the launcher activity's window; the top one fills it.
 */
public class ControllerManager
{
	private static ControllerManager mInstance;
	
	private Activity mActivity;
	private ArrayList<Controller> mControllers = new ArrayList<Controller>();
	
	public static synchronized ControllerManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ControllerManager();
		}
		return mInstance;
	}
	
	private ControllerManager()
	{
	}
	
	/**
	 * The activity whose window shows the controllers; a new one starts with an empty stack.
	 */
	public void setActivity(Activity activity)
	{
		mActivity = activity;
		mControllers.clear();
	}
	
	/**
	 * Makes the controller with its Context constructor and shows it on top.
	 */
	public void startController(Class<? extends Controller> controllerClass)
	{
		Controller controller;
		try
		{
			controller = controllerClass.getConstructor(Context.class).newInstance(mActivity);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException(controllerClass.getName(), e);
		}
		mControllers.add(controller);
		mActivity.setContentView(controller);
	}
	
	/**
	 * Back to the controller below; on the bottom one it finishes the activity.
	 */
	public void backController()
	{
		if (mControllers.size() <= 1)
		{
			mControllers.clear();
			mActivity.finish();
			return;
		}
		mControllers.remove(mControllers.size() - 1);
		mActivity.setContentView(getCurrentController());
	}
	
	public Controller getCurrentController()
	{
		return mControllers.isEmpty() ? null : mControllers.get(mControllers.size() - 1);
	}
}
