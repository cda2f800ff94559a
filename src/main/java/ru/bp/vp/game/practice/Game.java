/*
 * Runs a five-card Jacks or Better round as a state machine on the integer step: each click
 * handler acts only at certain step values and moves step to the next one. A card is stored as
 * rank 1–13 times a suit multiplier of 1, 100, 10000 or 1000000, so dividing by the multiplier
 * gives the rank. cardDeal and cardDeal2 fill cardScreenValue with distinct cards,
 * sortCardsAndGame ranks the hand into win_combination 0–9, and getWin multiplies that class by
 * bet. functionDoubleUp compares the rank of cardPlayer with that of cardDealer, with the ace
 * counting highest.
 */
package ru.bp.vp.game.practice;

import android.content.Context;

import java.util.Random;

public class Game {
	
 	Context mContext;
 	
 	public Game(Context context) {
 		mContext = context;
 		sounds = new Sounds(context);
	}	
 	
	public int credit = 0;
	
	/**
	 * Hand class: 0 none, 1 jacks or better, 2 two pair, 3 trips, 4 straight, 5 flush, 6 full
	 * house, 7 quads, 8 straight flush, 9 royal flush.
	 */
	int win_combination = 0;
	int cardPlayer;
	int cardDealer;
	int bet = 1;
	int stavka_res = 0;
	int winner_paid = 0;
	/**
	 * Round state; the handlers in this class read 1, 8, 15, 18 and 101 and write 1, 2, 19, 101,
	 * 14, 801, 1601, 1701 and 1801.
	 */
	int step = 0;
	int max_bet = 1;
	int win = 0;	
	boolean doubleUp;
	long timeClickPlay;
	int tempWin;
	/**
	 * Per-position flags: 1 means the card is held (held) or face up (cardScreen). cardScreenValue
	 * stores encoded cards, or 0 after cardSetHide.
	 */
	int[] held = new int[5];
	int[] cardScreen = new int[5];
	int[] cardScreenValue = new int[5];
	
	String combination[] = {"ROYAL FLUSH", "STR. FLUSH", "4 OF A KIND", 
			  			"FULL HOUSE", "FLUSH", "STRAIGHT", 
						"THREE OF A KIND", "TWO PAIR", "JACKS OR BETTER"};
	
	/**
	 * Per-coin payout for each hand (row) and bet of 1–5 (column); row r matches win_combination 9
	 * − r.
	 */
	int[][] payTableValue = {{800, 1600, 2400, 3200, 4000},//ROYAL FLUSH
		{50, 100, 150, 200, 250},//STR. FLUSH  
		{25, 50, 75, 100, 125},//4 OF A KIND 
		{8, 16, 24, 32, 40},//FULL HOUSE  
		{6, 12, 18, 24, 30},//FLUSH 
		{4, 8, 12, 16, 20},//STRAIGHT 
		{3, 6, 9, 12, 15},//THREE OF A KIND 
		{2, 4, 6, 8, 10},//TWO PAIR 
		{1, 2, 3, 4, 5}};//JACKS OR BETTER 
	
	//card values
	int cards[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 
			11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 
			800, 900, 1000, 1100, 1200, 1300, 10000, 20000, 30000, 40000, 
			50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, 1000000, 
			2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000};
	
	public Sounds sounds;
	
	// Логика real clicks

	public void clickBet() {
		// A press at step 101 first resets the table to step 1, so the same press also changes the
		// bet below.
		if (step == 101 && credit > 0) {
			doubleUp = false;
			winner_paid = 0;
			cardSetHide();
			resetHeld();
			win_combination = 0;
			step = 1;
		}
		if (step == 1 && credit > 0) {
			sounds.play_Bet();
			// The bet cycles upward and wraps to 1 at the limit: with max_bet 5 and credit 3 it
			// goes 1→2→3→1. With max_bet 1 it stays at 1.
			if (bet + 1 <= max_bet 
					&& bet + 1 <= credit) {
				bet++;
			}else {
				bet = 1;
			}
		}
 	}
	
	public void clickHeld1() {
		if (step == 8) {
			sounds.play_Held();
			setHeld(0);
		}
		if (step == 15) {
			sounds.play_Held();
			step = 1601;
		}
 	}
	
	public void clickHeld2() {
		if (step == 8) {
			sounds.play_Held();
			setHeld(1);
		}
		if (step == 18) {
			sounds.play_Held();
			setHeld(1);
			step = 1801;
		}
 	}
	
	public void clickHeld3() {
		if (step == 8) {
			sounds.play_Held();
			setHeld(2);
		}
		if (step == 18) {
			sounds.play_Held();
			setHeld(2);
			step = 1801;
		}
 	}
	
	public void clickHeld4() {
		if (step == 8) {
			sounds.play_Held();
			setHeld(3);
		}
		if (step == 18) {
			sounds.play_Held();
			setHeld(3);
			step = 1801;
		}
 	}
	
	public void clickHeld5() {
		if (step == 8) {
			sounds.play_Held();
			setHeld(4);
		}
		if (step == 15) {
			sounds.play_Held();
			step = 1701;
		}
		if (step == 18) {
			sounds.play_Held();
			setHeld(4);
			step = 1801;
		}
 	}
	
	public void selectCardPlayer(int t) {
		for (int i = 1; i < cardScreenValue.length; i++) {
			// Only positions 1–4 are redrawn; position 0 keeps its value but is still checked in
			// the duplicate scan.
			int rand = new Random().nextInt(52); 
			cardScreenValue[i] = cards[rand];
			for (int k = 0; k < i; k++) {
				if (cardScreenValue[k] == cardScreenValue[i]) {	
					// restart the duplicate scan from the first card
					k = -1;
					// When a collision happens, the next card in cards is tried, wrapping 51→0.
					// With at most five cards taken, a free card is always found.
					if (rand + 1 == 52) {
						rand = 0;
					}else {
						rand = rand + 1;
					}
				}
				// This runs after every comparison, so the value under test always matches the
				// current rand after a collision.
				cardScreenValue[i] = cards[rand];
			}
		}
		// cardPlayer keeps the encoded value; functionDoubleUp later reduces it to a rank.
		cardPlayer = cardScreenValue[t];
		cardScreen[t] = 1;
		step = 19;
		timeClickPlay = System.currentTimeMillis();
	}	
	
	public void clickMaxBet() {
		if (step == 101 && credit > 0) {
			doubleUp = false;
			winner_paid = 0;
			cardSetHide();
			resetHeld();
			win_combination = 0;
			step = 1;
		}
		if (step == 1 && credit > 0) {
			sounds.play_MaxBet();
			// The bet becomes min(max_bet, credit); for example, max_bet 5 and credit 2 give a bet
			// of 2.
			if (max_bet <= credit) {
				bet = max_bet;
			}else {
				bet = credit;
			}
		}
 	}
	
	public void clickDraw() {
		if (step == 101 && credit > 0) {
			doubleUp = false;
			winner_paid = 0;
			cardSetHide();
			resetHeld();
			win_combination = 0;
			step = 1;
		}
		// At step 101 a single press goes through both blocks: it resets the table, takes the bet
		// and moves to step 2.
		if (step == 1 && credit > 0) {
			sounds.play_Held();
			if (bet <= credit) {
				resetHeld();
				credit -= bet;
				win_combination = 0;
				win = 0;
				winner_paid = 0;
				step = 2;
				timeClickPlay = System.currentTimeMillis();
			}
		}
		// This is checked after the deal block, which leaves step at 2, so a press that deals
		// cannot also reach 801.
		if (step == 8) {
			step = 801;
		}
 	}
	
	public void cardSetHide() {
		for(int i = 0; i < cardScreen.length; i++) {
			cardScreen[i] = 0;
			cardScreenValue[i] = 0;
		}
 	}
	
	public void cardSetShow() {
		for(int i = 0; i < cardScreen.length; i++) {
			cardScreen[i] = 1;
		}
 	}
	
	public void resetHeld() {
		for(int i = 0; i < held.length; i++) {
			held[i] = 0;
		}
 	}
	
	public void cardSetShow(int i) {
		// The sound plays only when a card turns from hidden to shown, so repeat calls are silent.
		if (cardScreen[i] == 0) {
			sounds.play_OpenCard();
		}
		cardScreen[i] = 1;
 	}
	
	public void cardDeal() {
		for (int i = 0; i < cardScreenValue.length; i++) {
			int rand = new Random().nextInt(52); 
			cardScreenValue[i] = cards[rand];
			// Each new card is checked against the earlier positions; a match resets k to -1, so
			// the scan restarts from position 0 with the next candidate.
			for (int k = 0; k < i; k++) {
				if (cardScreenValue[k] == cardScreenValue[i]) {	
					// restart the duplicate scan from the first card
					k = -1;
					if (rand + 1 == 52) {
						rand = 0;
					}else {
						rand = rand + 1;
					}
				}
				cardScreenValue[i] = cards[rand];
			}
		}
	}	
	
	public void cardDeal2() {
		int cardScreenValue2[] = new int[10];	
		
		// The current five cards are copied first, so the five replacements drawn below can never
		// repeat a card already on screen.
		cardScreenValue2[0] = cardScreenValue[0];	
		cardScreenValue2[1] = cardScreenValue[1];	
		cardScreenValue2[2] = cardScreenValue[2];	
		cardScreenValue2[3] = cardScreenValue[3];	
		cardScreenValue2[4] = cardScreenValue[4];	
		
		for (int i = 5; i < cardScreenValue2.length; i++) {
			int rand = new Random().nextInt(52); 
			cardScreenValue2[i] = cards[rand];
			for (int k = 0; k < i; k++) {
				if (cardScreenValue2[k] == cardScreenValue2[i]) {
					// restart the duplicate scan from the first card
					k = -1;
					if (rand + 1 == 52) {
						rand = 0;
					}else {
						rand = rand + 1;
					}
				}
				cardScreenValue2[i] = cards[rand];
			}
		}
		
		// Position i, if not held, takes replacement i+5; held cards keep their values.
		for (int i = 0; i < cardScreenValue.length; i++) {
			if (held[i] == 0) {
				cardScreenValue[i] = cardScreenValue2[i + 5];
			}			
		}
	}	
	
	
	 void sortCardsAndGame() {
			long card1 = cardScreenValue[0];
			long card2 = cardScreenValue[1];
			long card3 = cardScreenValue[2];
			long card4 = cardScreenValue[3];
			long card5 = cardScreenValue[4];	
			
			
				long temp;
			    long arr[] = {card1, card2, card3, card4, card5};
			    int size = arr.length;
			    int i, j;
			    // A bubble sort by encoded value orders the cards by suit and then by rank within
			    // each suit.
			    for (i = 0; i < size; i++) {
			      for (j = 0; j < size - 1; j++) {
			        if (arr[j] > arr[j + 1]) {
			          temp = arr[j];
			          arr[j] = arr[j + 1];
			          arr[j + 1] = temp;
			        }  
			      }
			    }
			    
			    
			    // A royal flush is 1, 10, 11, 12 and 13 in one suit; for example, 100, 1000, 1100,
			    // 1200 and 1300 match the second branch.
			    if ((arr[4] == 13)
			    		& (arr[3] == 12)
			    		& (arr[2] == 11)
			    		& (arr[1] == 10)
			    		& (arr[0] == 1)) {
		    		game(9);
				}else
			    
			    if ((arr[4] == 1300)
			    		& (arr[3] == 1200)
			    		& (arr[2] == 1100)
			    		& (arr[1] == 1000)
			    		& (arr[0] == 100)) {
		    		game(9);
				}else
			    
			    if ((arr[4] == 130000)
			    		& (arr[3] == 120000)
			    		& (arr[2] == 110000)
			    		& (arr[1] == 100000)
			    		& (arr[0] == 10000)) {
		    		game(9);
				}else
			    
			    if ((arr[4] == 13000000)
			    		& (arr[3] == 12000000)
			    		& (arr[2] == 11000000)
			    		& (arr[1] == 10000000)
			    		& (arr[0] == 1000000)) {
		    		game(9);
				}else	
			    
			    if (((arr[4] - arr[3] == 1000000)
			    		& (arr[3] - arr[2] == 1000000)
			    		& (arr[2] - arr[1] == 1000000))
			    		& ((arr[1] - arr[0] == 1000000)| (arr[1] - arr[0] == 9000000))) {
		    		game(8);
				}else
			    
			    if (((arr[4] - arr[3] == 10000)
			    		& (arr[3] - arr[2] == 10000)
			    		& (arr[2] - arr[1] == 10000))
			    		& ((arr[1] - arr[0] == 10000)| (arr[1] - arr[0] == 90000))) {
		    		game(8);
				}else
			    
			    if (((arr[4] - arr[3] == 100)
			    		& (arr[3] - arr[2] == 100)
			    		& (arr[2] - arr[1] == 100))
			    		& ((arr[1] - arr[0] == 100)| (arr[1] - arr[0] == 900))) {
		    		game(8);
				}else	
			    
			    if (((arr[4] - arr[3] == 1)
			    		& (arr[3] - arr[2] == 1)
			    		& (arr[2] - arr[1] == 1))
			    		& ((arr[1] - arr[0] == 1)| (arr[1] - arr[0] == 9))) {
		    		game(8);
				}else
			    
			    if ((arr[4] / 1000000 >= 1)
			    		& (arr[3] / 1000000 >= 1)
			    		& (arr[2] / 1000000 >= 1)
			    		& (arr[1] / 1000000 >= 1)
			    		& (arr[0] / 1000000 >= 1)) {
		    		game(5);
				}else
			    
			    if (((arr[4] / 10000 >= 1)
			    		& (arr[3] / 10000 >= 1)
			    		& (arr[2] / 10000 >= 1)
			    		& (arr[1] / 10000 >= 1)
			    		& (arr[0] / 10000 >= 1)
			    		& (arr[4] / 10000 < 14)
			    		& (arr[3] / 10000 < 14)
			    		& (arr[2] / 10000 < 14)
			    		& (arr[1] / 10000 < 14)
			    		& (arr[0] / 10000 < 14))) {
		    		game(5);
				}else
			    
			    if (((arr[4] / 100 >= 1)
			    		& (arr[3] / 100 >= 1)
			    		& (arr[2] / 100 >= 1)
			    		& (arr[1] / 100 >= 1)
			    		& (arr[0] / 100 >= 1)
			    		& (arr[4] / 100 < 14)
			    		& (arr[3] / 100 < 14)
			    		& (arr[2] / 100 < 14)
			    		& (arr[1] / 100 < 14)
			    		& (arr[0] / 100 < 14))) {
		    		game(5);
				}else
			    
			    if (((arr[4] < 14)
			    		& (arr[3] < 14)
			    		& (arr[2] < 14)
			    		& (arr[1] < 14)
			    		& (arr[0] < 14))) {
		    		game(5);
				}else
			    
					{long arr1 = arr[0];
				    long arr2 = arr[1];
				    long arr3 = arr[2];
				    long arr4 = arr[3];
				    long arr5 = arr[4];
				    
				    // reduce each card to its rank 1..13, dropping the suit multiplier
				    if (arr1 / 1000000 >= 1){
				    	// The divisions are tried from largest to smallest: 13000000 becomes 13
				    	// after the first one, and then 13/10000 and 13/100 are 0, so it stays 13.
				    	arr1 = arr1 / 1000000;
				    }
				    if (arr1 / 10000 >= 1){
				    	arr1 = arr1 / 10000;
				    }
				    if (arr1 / 100 >= 1){
				    	arr1 = arr1 / 100;
				    }
				    if (arr2 / 1000000 >= 1){
				    	arr2 = arr2 / 1000000;
				    }
				    if (arr2 / 10000 >= 1){
				    	arr2 = arr2 / 10000;
				    }
				    if (arr2 / 100 >= 1){
				    	arr2 = arr2 / 100;
				    }
				    if (arr3 / 1000000 >= 1){
				    	arr3 = arr3 / 1000000;
				    }
				    if (arr3 / 10000 >= 1){
				    	arr3 = arr3 / 10000;
				    }
				    if (arr3 / 100 >= 1){
				    	arr3 = arr3 / 100;
				    }
				    if (arr4 / 1000000 >= 1){
				    	arr4 = arr4 / 1000000;
				    }
				    if (arr4 / 10000 >= 1){
				    	arr4 = arr4 / 10000;
				    }
				    if (arr4 / 100 >= 1){
				    	arr4 = arr4 / 100;
				    }
				    if (arr5 / 1000000 >= 1){
				    	arr5 = arr5 / 1000000;
				    }
				    if (arr5 / 10000 >= 1){
				    	arr5 = arr5 / 10000;
				    }
				    if (arr5 / 100 >= 1){
				    	arr5 = arr5 / 100;
				    }


				    arr[0] = arr1;
				    arr[1] = arr2;
				    arr[2] = arr3;
				    arr[3] = arr4;
				    arr[4] = arr5;
			    
			    
			    // A re-sort by rank puts equal ranks next to each other, which the pattern checks
			    // below need.
			    size = arr.length;
			    for (i = 0; i < size; i++) {
			      for (j = 0; j < size - 1; j++) {
			        if (arr[j] > arr[j + 1]) {
			          temp = arr[j];
			          arr[j] = arr[j + 1];
			          arr[j + 1] = temp;
			        }  
			      }
			    }
			    
				
//						4 OF A KIND		  	
			    if ((arr[4] == arr[3])
			    		&(arr[3] == arr[2])
			    		&(arr[2] == arr[1])) {
			    	// The checks run from strongest hand to weakest, so a full house is not
			    	// reported as three of a kind, nor two pair as one pair.
			    	game(7);
			    }else
			    	
			    if ((arr[3] == arr[2])
			    		&(arr[2] == arr[1])
			    		&(arr[1] == arr[0])) {
			    	game(7);
			    }else	
//						FULL HOUSE
			    if ((arr[4] == arr[3])
			    		&(arr[3] == arr[2])
			    		&(arr[1] == arr[0])) {
			    	game(6);
			    }else
			    	
			    if ((arr[4] == arr[3])
			    		&(arr[2] == arr[1])
			    		&(arr[1] == arr[0])) {
			    	game(6);
			    }else	
			    	
//						STRAIGHT		  	
			    if (((arr[4] - arr[3] == 1)
			    		& (arr[3] - arr[2] == 1)
			    		& (arr[2] - arr[1] == 1))
			    		& ((arr[1] - arr[0] == 1)| (arr[1] - arr[0] == 9))) {
		    		// After ranks are reduced the ace is 1, so both A-2-3-4-5 (gaps all 1) and
		    		// A-10-J-Q-K (bottom gap 9) count as straights.
		    		game(4);
				}else
			    
//						THREE OF A KIND		  	
			    		if (((arr[4] == arr[3])
			    				&(arr[3] == arr[2]))
						| 	((arr[3] == arr[2])
					     	&(arr[2] == arr[1])) 
						|	((arr[2] == arr[1])
						&(arr[1] == arr[0]))){
					    	game(3);
					    		}else
//						TWO PAIR
			    		if (((arr[4] == arr[3])
			    				&(arr[2] == arr[1]))
									| ((arr[3] == arr[2])
							     	&(arr[1] == arr[0])) 
									|	((arr[4] == arr[3])
									&(arr[1] == arr[0]))){
							    	game(2);//two pair
							    		}else	
//						JACKS OR BETTER
			    		if ((arr[4] == arr[3]) & ((arr[3] > 10  |  arr[3] == 1))){//jacks
			    			game(1);
			    		}else
			    	
			    		if ((arr[3] == arr[2]) &((arr[3] > 10 | arr[3] == 1))){
			    			game(1);//JACKS OR BETTER
			    		}else
			    			
			    			if ((arr[2] == arr[1]) &((arr[2] > 10 | arr[2] == 1))){
			    				game(1);//JACKS OR BETTER
			    			}else
			    			
			    				if ((arr[1] == arr[0]) &((arr[1] > 10 | arr[1] == 1))){
			    					game(1);//JACKS OR BETTER
			    				}else
			    					
			    				{game(0);} //NOT JACKS OR BETTER	
			    }
	}
	
	void game(int x) {
		win_combination = x;
		
		
		// The win sound plays only when the hand is evaluated at step 7; at other steps the class
		// is only recorded.
		if ((win_combination > 0) & (step == 7)) {
			sounds.play_WinCombination();
		}
	}
	
	public void setHeld(int i) {
		if (held[i] == 0) {
			held[i] = 1;
		}else {
			held[i] = 0;
		}
	}	
	
	/**
	 * The result is bet times the per-coin row of payTableValue; for example, a full house (6)
	 * with bet 3 gives 24.
	 */
	public int getWin(){
		return  (win_combination < 5) ? win_combination * bet 
				: (win_combination == 5)? bet * 6 
						: (win_combination == 6)? bet * 8
								: (win_combination == 7)? bet * 25
										: (win_combination == 8)? bet * 50
												: (win_combination == 9)? bet * 800 : 0;
	}
	
	public void functionDoubleUp() {
		// The conversion changes both fields in place to ranks 1–13; running it again leaves them
		// unchanged.
		if (cardPlayer / 1000000 >= 1){
			cardPlayer = cardPlayer / 1000000;
	    }
		if (cardPlayer / 10000 >= 1){
			cardPlayer = cardPlayer / 10000;
	    }
	    if (cardPlayer / 100 >= 1){
	    	cardPlayer = cardPlayer / 100;
	    }
	    
	    if (cardDealer / 1000000 >= 1){
			cardDealer = cardDealer / 1000000;
	    }
		if (cardDealer / 10000 >= 1){
	    	cardDealer = cardDealer / 10000;
	    }
	    if (cardDealer / 100 >= 1){
	    	cardDealer = cardDealer / 100;
	    }
	    
	    
		// The player loses when the dealer outranks them or the dealer has an ace, unless the
		// player also has an ace. For example, 5 against 9 loses: win becomes 0 and step goes to
		// 101.
		if ((cardPlayer < cardDealer 
				|
			(cardDealer == 1))
				&
			(cardPlayer != 1)) {
			win = 0;
			step = 101;
		} else {
		// On a tie, including ace against ace, step still goes to 14 but tempWin is not updated.
		if (cardDealer == cardPlayer) {
			sounds.play_DoubleUp();
			step = 14;
		} else
			if (cardPlayer == 1){
				sounds.play_DoubleUp();
				tempWin = win;
				step = 14;
				}else
		if (cardPlayer > cardDealer){
			sounds.play_DoubleUp();
			tempWin = win;
			step = 14;
		}
		}		
		
		}
	}
