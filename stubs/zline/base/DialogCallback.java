// Stand-in for the app framework's dialog callback (outside code, not served by any registry).
package zline.base;

public interface DialogCallback {
	void callback();
}
