// Stand-in for the TMS/pelmelix SDK coin account answer (com.pelmelix.module.coin.Coin), which is not
// served. The module passes it to the coin calls and reads nothing from it.
package com.pelmelix.module.coin;

public class Coin {
}
