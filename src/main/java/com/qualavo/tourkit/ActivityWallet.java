/*
 * Wallet screen with four rows (exchange discount, score, discount and money) that all share one
 * click listener, which calls a protected handler chosen by the clicked view's id.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.view.View;

import mobi.norvetra.youbei.R;

public class ActivityWallet extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		init();
	}
	
	private void init() {
		SetupOnBackListener();
		
		// Each row id must match a case in onClickListItem for its handler to run.
		View item_exchange_discount = findViewById(R.id.id_item_exchange_discount);
		item_exchange_discount.setOnClickListener(onClickListItem); 
		SetItemView(item_exchange_discount, 0, R.string.text_exchange_discount);
		
		View item_score= findViewById(R.id.id_item_score);
		item_score.setOnClickListener(onClickListItem); 
		SetItemView(item_score, 0, R.string.text_score);
		
		View item_discount = findViewById(R.id.id_item_discount);
		item_discount.setOnClickListener(onClickListItem); 
		SetItemView(item_discount, 0, R.string.text_discount);
		
		View item_money = findViewById(R.id.id_item_money);
		item_money.setOnClickListener(onClickListItem); 
		SetItemView(item_money, 0, R.string.text_money);
	}
	
	/**
	 * Set as a field initializer, so it is ready before init attaches it; ids with no case are
	 * ignored.
	 */
	protected View.OnClickListener onClickListItem = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.id_item_exchange_discount:onExchangeDiscount(); break;
			case R.id.id_item_score:onScore(); break;
			case R.id.id_item_discount:onDiscount(); break;	
			case R.id.id_item_money:onMoney(); break;	
			}				
		}
	};
	
	/**
	 * Protected, so a subclass can override these to act on each row.
	 */
	protected void onExchangeDiscount(){		
	}
	
	protected void onScore(){		
	}
	
	protected void onDiscount(){		
	}
	
	protected void onMoney(){		
	}
}
