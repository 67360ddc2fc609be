// Stand-in for the Rong IM SDK's InputProvider: an entry of the chat input's extension panel.
package io.rong.imkit.widget.provider;

public abstract class InputProvider {
	public static abstract class ExtendProvider extends InputProvider {
	}
}
