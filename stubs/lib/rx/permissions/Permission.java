package lib.rx.permissions;

/**
 * One permission's answer: its name, whether it is granted, and whether Android asks to show a
 * rationale before asking again.
 */
public class Permission {
	public final String name;
	public final boolean granted;
	public final boolean shouldShowRequestPermissionRationale;

	public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
		this.name = name;
		this.granted = granted;
		this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
	}
}
