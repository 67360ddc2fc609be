// Stand-in for the Rong IM SDK's CameraInputProvider: the "camera" entry of the chat input's extension panel.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
	public CameraInputProvider(RongContext context) {
	}
}
