// Stand-in for the TMS/pelmelix SDK coin request (com.pelmelix.module.coin.CoinRequestInfo), which is not served.
package com.pelmelix.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
}
