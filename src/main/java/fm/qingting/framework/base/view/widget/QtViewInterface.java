package fm.qingting.framework.base.view.widget;

/**
 * A view that an adapter fills: type says what param is.
 */
public interface QtViewInterface
{
	public abstract void update(String type, Object param);
}
