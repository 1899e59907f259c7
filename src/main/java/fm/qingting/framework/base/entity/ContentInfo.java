package fm.qingting.framework.base.entity;

/**
 * What a list cell needs to show an item and open it.
 */
public interface ContentInfo {
	String getDisplayAvatarUrl();

	String getDisplayName();

	int getRedirection();

	int getCategoryId();

	int getDimensionId();
}
