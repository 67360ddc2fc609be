// Stand-in for the Rong IM SDK's ImageInputProvider: the "picture" entry of the chat input's extension panel.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
	public ImageInputProvider(RongContext context) {
	}
}
