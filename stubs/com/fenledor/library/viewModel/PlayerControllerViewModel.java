// Stand-in for the AndExoPlayer video view (not served on Maven Central): the controller view model.
package com.fenledor.library.viewModel;

public class PlayerControllerViewModel {
}
