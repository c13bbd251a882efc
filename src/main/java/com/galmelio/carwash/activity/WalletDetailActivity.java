package com.galmelio.carwash.activity;

/**
 * 服务卡套餐余额
 */
public class WalletDetailActivity extends BaseActivity{

    /**
     * Android creates screens through the no-argument constructor.
     */
    public WalletDetailActivity() {
        super("WalletDetailActivity");
    }
}
