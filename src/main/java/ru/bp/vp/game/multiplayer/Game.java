/*
 * Holds the state and rules of one video poker hand with a double-up round. Click handlers move an
 * integer step code between states. cardDeal and cardDeal2 fill the five-card hand from a 52-value
 * encoded deck without repeats. sortCardsAndGame ranks the hand and records it through game(), and
 * getWin turns that rank and the bet into a payout. In double-up, selectCardPlayer deals four
 * fresh cards and functionDoubleUp compares the chosen card with cardDealer by rank, ace high. All
 * methods share step, bet, credit, held and the card arrays, so each handler only acts when step
 * has the value it expects.
 */
package ru.bp.vp.game.multiplayer;

import android.content.Context;

import java.util.Random;

public class Game {

	public Sounds sounds;

	Context mContext;
	
	public Game(Context context)	{
		
		this.mContext = context;
		
		sounds = new Sounds(mContext);

	}

	/**
	 * cardPlayer and cardDealer hold encoded card values until functionDoubleUp overwrites them
	 * with bare ranks 1-13.
	 */
	int cardPlayer;
	int cardDealer;
	public int cracked_screen = 0;
	public int stepCracked = 0;
	public int credit = 0;
	/**
	 * Hand rank set by game(): 0 for no win up to 9 for a royal flush; getWin maps it to a payout
	 * multiplier.
	 */
	int win_combination = 0;
	/**
	 * Coins staked per hand; clickDraw deducts it from credit and getWin multiplies it into the
	 * payout.
	 */
	int bet = 1;
	int stavka_res = 0;
	int winner_paid = 0;
	/**
	 * State code read by every handler: 1 waits for a bet or deal, 2 follows taking the bet, 8
	 * lets cards be held, 101 ends a round, 14 and 19 are set by the double-up methods, and 801,
	 * 1601, 1701 and 1801 are set by the draw and hold buttons.
	 */
	int step = 0;
	int max_bet = 0;
	int win = 0;
	/**
	 * One flag per hand slot, 1 if the card is kept through the draw; cardDeal2 replaces only
	 * slots still at 0.
	 */
	int[] held = new int[5]; 
	/**
	 * Per-slot face-up flag, 1 once the card is shown.
	 */
	int[] cardScreen = new int[5];
	/**
	 * Encoded values of the five cards on screen, 0 after cardSetHide.
	 */
	int[] cardScreenValue = new int[5];
	public int value_playcoins = 0;
	public int value_card_deal = 0;
	public int value_loupe = 0;
	
	/**
	 * Hand names from best to worst in the same row order as payTableValue, so a win_combination
	 * of k corresponds to index 9 - k.
	 */
	String [] combination = new String[] { "ROYAL FLUSH",
			"STR. FLUSH",
			"4 OF A KIND",
			"FULL HOUSE",
			"FLUSH",
			"STRAIGHT",
			"THREE OF A KIND",
			"TWO PAIR",
			"JACKS OR BETTER"};
	
	/**
	 * Payout rows for bets of 1 to 5 coins, each column being the first times the bet; the values
	 * equal what getWin computes, e.g. row 0 at bet 5 is 800 * 5 = 4000.
	 */
	int payTableValue[][] = {{800, 1600, 2400, 3200, 4000},
			{50, 100, 150, 200, 250},
			{25, 50, 75, 100, 125},
			{8, 16, 24, 32, 40},
			{6, 12, 18, 24, 30},
			{4, 8, 12, 16, 20},
			{3, 6, 9, 12, 15},
			{2, 4, 6, 8, 10},
			{1, 2, 3, 4, 5}
			};
	
	// Номинал карты (1-13), умноженный на множитель масти: 1, 100, 10000, 1000000
	int cards[] = new int[] {
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
			100, 200, 300, 400,	500, 600, 700, 800, 900,1000,1100,1200,1300,
			10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000,
			1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000
			}; 

	/**
	 * Wall-clock millis of the last deal or double-up pick, stamped by clickDraw and
	 * selectCardPlayer.
	 */
	long timeClickPlay;
	
	//Двойная ставка
	boolean doubleUp;
	/**
	 * Winnings carried forward when the player's card beats the dealer's in functionDoubleUp; a
	 * tie leaves it unchanged.
	 */
	int tempWin;
	
	
	/**
	 * Cycles the bet 1, 2, ... up to the lower of max_bet and credit, then back to 1; e.g. max_bet
	 * 5 and credit 3 give 1, 2, 3, 1.
	 */
	public void clickBet() {

		// Перейти к следующей игре, если они были предложены двойная ставка
		if (((step == 101) && (credit > 0))) {
			// Ending the round here sets step to 1, so the same click also enters the branch
			// below: one press both clears the table and changes the bet.
			doubleUp = false;
			winner_paid = 0;
			cardSetHide();
			resetHeld();
			win_combination = 0;
			step = 1;
		}
		if ((step == 1) && (credit > 0)){

			sounds.play_Bet();

			if ((bet+1) <= max_bet) {
				if ((bet+1) <= credit) {

					bet++;
				} else {

					bet=1;}
			} else { 

				bet=1;}
		} 
	}

	/**
	 * At step 8 toggles hold on the first card; at step 15 it chooses the 1601 branch instead.
	 */
	public void clickHeld1()
	{
		if ( step == 8 )
		{        sounds.play_Held();
			setHeld(0);
		}

		if ( step == 15 )
		{
			sounds.play_Held();
			step = 1601;
		}
	}

	/**
	 * During the hold step toggles card 2; at step 18 it also marks the card and moves to 1801, as
	 * buttons 3 to 5 do for their cards.
	 */
	public void clickHeld2()
	{
		if ( step == 8 )
		{
			sounds.play_Held();
			setHeld(1);
		}

		if ( step == 18 )
		{
			sounds.play_Held();
			setHeld(1);
			step = 1801;
		}
	}

	public void clickHeld3()
	{
		if ( step == 8 )
		{
			sounds.play_Held();
			setHeld(2);
		}

		if ( step == 18 )
		{
			sounds.play_Held();
			setHeld(2);
			step = 1801;
		}
	}

	public void clickHeld4()
	{
		if ( step == 8 )
		{
			sounds.play_Held();
			setHeld(3);
		}

		if ( step == 18 )
		{
			sounds.play_Held();
			setHeld(3);
			step = 1801;
		}
	}

	/**
	 * At step 15 this button chooses 1701, the counterpart of the 1601 set by clickHeld1.
	 */
	public void clickHeld5()
	{
		if ( step == 8 )
		{
			sounds.play_Held();
			setHeld(4);
		}

		if ( step == 15 )
		{
			sounds.play_Held();
			step = 1701;
		}

		if ( step == 18 )
		{
			sounds.play_Held();
			setHeld(4);
			step = 1801;
		}
	}


	/**
	 * Redeals slots 1 to 4 while keeping slot 0, so the four new cards differ from it and from
	 * each other. It then records slot n as the player's card, turns it face up and moves to step
	 * 19. n should be 0 to 4, and n = 0 picks the kept card.
	 */
	public void selectCardPlayer(int n)
	{

		// Получаем Значение
		// для всех карт  (от 1 до 5)
		for (int i=1;i<cardScreenValue.length; i++)
		{
			// Значение случайной карты
			int r = new Random().nextInt(52);
			cardScreenValue[i]= cards[r];
			for (int j=0; j < i; j++)
			{
				// On a repeat, r steps to the next deck index (51 wraps to 0) and j = -1 restarts
				// the scan at slot 0 after j++, so the card ends up distinct from every earlier
				// slot; with at most four earlier cards the probe always stops.
				if ( cardScreenValue[j] == cardScreenValue[i] )
				{
					// Проверяем заново с первой карты
					j = -1;

					if( r+1 == 52 )	{ r = 0;	} 
					else 			{ r++;		}
					cardScreenValue[i]= cards[r];	        	  
				}
			}
		}

		// Получаем Значение выбранной карты
		cardPlayer = cardScreenValue[n];


		cardScreen[n]=1;

		step = 19;

		timeClickPlay = System.currentTimeMillis();
	}


	/**
	 * Sets bet to max_bet, or to the whole credit when that is smaller; as in clickBet, a press at
	 * step 101 first starts a new round.
	 */
	public void clickMaxBet() {

		if ( (step == 101)&&(credit > 0) )
		{
			doubleUp = false;
			winner_paid = 0;
			cardSetHide();
			resetHeld();
			win_combination = 0;
			step = 1;
		}
		if ( (step == 1)&&(credit > 0) ){

			sounds.play_MaxBet();

			if ( max_bet <= credit ) {

				bet = max_bet;
			} else {

				bet = credit;
			}

		} 
	}

	/**
	 * One press can do two things: at step 101 it ends the round, then at step 1 it takes the bet
	 * and moves to step 2 if credit covers it. A press at step 8 moves to 801 instead.
	 */
	public void clickDraw(){


		// Перейти к следующей игре
		if ( (step == 101)&&(credit > 0) )
		{    
			doubleUp = false;
			winner_paid = 0;
			cardSetHide();
			resetHeld();
			win_combination = 0;
			step = 1;
		}

		// Delt Cards
		if ( (step == 1)&&(credit > 0) ){

			sounds.play_Held();

			if( bet  <= credit ) {
			
				// Holds are cleared before the new hand so no slot from the last round stays kept.
				resetHeld();
				
				credit = credit - bet;

				win_combination = 0;
				win=0;
				winner_paid = 0;
				step = 2;
				timeClickPlay = System.currentTimeMillis();
			}
		}


		// Hold-ex
		if ( step == 8 )
		{
			step = 801;
		}
	}

	/**
	 * Turns all five cards face down and zeroes their values, which every round-ending branch
	 * relies on.
	 */
	public void cardSetHide()
	{
		for (int i=0; i < cardScreen.length; i++)
		{
			cardScreen[i] = 0;
			cardScreenValue[i] = 0;
		}
	}
	public void cardSetShow()
	{
		for (int i=0; i < cardScreen.length; i++)
		{
			cardScreen[i] = 1;
		}
	}
	public void  resetHeld()
	{
		for (int i=0; i < held.length; i++)
		{
			held[i]=0;
		}
	}
	/**
	 * Plays the open sound only on a hidden-to-shown change, so a repeat call on a shown card is
	 * silent.
	 */
	public void cardSetShow(int i)
	{ 
		if (cardScreen[i] == 0)
		{
			sounds.play_OpenCard();
		}
		cardScreen[i] = 1;
	}

	// Deal pokerCards (5 card)  по нажатию  "Deal" / "Hold-ex"
	public void cardDeal()
	{
		// Получаем Значение
		// для всех карт  (от 1 до 5)
		for (int i=0; i < cardScreenValue.length; i++)
		{
			// Значение случайной карты
			int r = new Random().nextInt( 52 );

			cardScreenValue[i]= cards[r];

			// Collisions advance r cyclically and restart the scan from slot 0, so all five values
			// end up distinct.
			for (int j=0; j < i; j++)
			{
				if ( cardScreenValue[j] == cardScreenValue[i] )
				{
					// Проверяем заново с первой карты
					j = -1;

					if( r+1 == 52 )	{ r = 0;	} 
					else 			{ r++;		}

					cardScreenValue[i]= cards[r];	        	  
				}
			}
		}
	}

	// Deal pokerCards (5 card)  заново
	public void cardDeal2()
	{
		// Получаем Значение
		// для всех карт  (от 1 до 10)
		int[] cardScreenValue2 = new int[10];

		// The current hand fills slots 0 to 4 so the five replacements drawn into slots 5 to 9
		// cannot repeat any card already dealt, held or not.
		cardScreenValue2[0] = cardScreenValue[0];
		cardScreenValue2[1] = cardScreenValue[1];
		cardScreenValue2[2] = cardScreenValue[2];
		cardScreenValue2[3] = cardScreenValue[3];
		cardScreenValue2[4] = cardScreenValue[4];

		for (int i=5;i<cardScreenValue2.length; i++)
		{
			// Значение случайной карты
			int r = new Random().nextInt(52);
			cardScreenValue2[i]= cards[r];
			for (int j=0; j < i; j++)
			{
				if ( cardScreenValue2[j] == cardScreenValue2[i] )
				{
					// Проверяем заново с первой карты
					j = -1;

					if( r+1 == 52 )	{ r = 0;	} 
					else 			{ r++;		}
					cardScreenValue2[i]= cards[r];	        	  
				}
			}
		}


		// Заменяем карты, которые не удержаны
		for (int i= 0; i<cardScreenValue.length; i++)
		{
			// A slot not held takes its own replacement at i + 5; held slots keep their card, so
			// their replacements are drawn but dropped.
			if (held[i] == 0)
			{
				cardScreenValue[i] = cardScreenValue2[i+5];
			}
		}
	}




	/**
	 * Ranks the hand and reports it once through game(). It sorts copies of the encoded values,
	 * tests royal flush, straight flush and then flush per suit, reduces each card to rank 1-13,
	 * sorts again and tests four of a kind down to jacks or better, falling back to game(0). Each
	 * test sits in the else of the one before, so the first match is the highest rank. Example:
	 * 1100, 11, 110000, 3, 7 become ranks 11, 11, 11, 3, 7, sorted 3, 7, 11, 11, 11, giving
	 * game(3).
	 */
	void sortCardsAndGame()
	{
		long [] cards = new long[5];
		cards[0] = cardScreenValue[0];
		cards[1] = cardScreenValue[1];
		cards[2] = cardScreenValue[2];
		cards[3] = cardScreenValue[3];
		cards[4] = cardScreenValue[4];

		long x;
		int i,j;

		// Five passes of a bubble sort; sorting encoded values also groups cards by suit, since
		// each suit's values lie in their own range.
		for (i=0; i<5;i++) {
			for (j=0; j<4;j++){
				if (cards[j] > cards[j+1]) { x=cards[j]; cards[j]=cards[j+1]; cards[j+1]=x; }
			}
		}

		boolean combination;
		// ROYAL FLUSH
		combination = ( (cards[4]==13) & (cards[3]==12) & (cards[2]==11) & (cards[1]==10) & (cards[0]==1) );
		// The ace is the smallest value of its suit, so a royal flush sorts to ace, 10, J, Q, K,
		// e.g. 1, 10, 11, 12, 13 in the units suit.
		if (combination)
		{
			game(9);
		} else {

			// ROYAL FLUSH
			combination = ( (cards[4]==1300) & (cards[3]==1200) & (cards[2]==1100) & (cards[1]==1000) & (cards[0]==100) );
			if (combination)
			{
				game(9);
			} else {

				// ROYAL FLUSH
				combination = ( (cards[4]==130000) & (cards[3]==120000) & (cards[2]==110000) & (cards[1]==100000) & (cards[0]==10000) );
				if (combination)
				{
					game(9);
				} else {
					// ROYAL FLUSH
					combination = ( (cards[4]==13000000) & (cards[3]==12000000) & (cards[2]==11000000) & (cards[1]==10000000) & (cards[0]==1000000) );
					if (combination)
					{
						game(9);
					} else {					

						// STR. FLUSH
						combination = (
								((cards[4] - cards[3]) == 1000000 ) &
								((cards[3] - cards[2]) == 1000000 ) &
								((cards[2] - cards[1]) == 1000000 ) &
								(((cards[1] - cards[0]) == 1000000 )|((cards[1] - cards[0]) == 9000000 )) );
						// Four gaps of one rank in the suit's multiplier mean a straight flush;
						// the first gap may also be 9 ranks, which admits ace, 10, J, Q, K.
						if (combination)
						{
							game(8);
						} else {

							// STR. FLUSH
							combination = (
									((cards[4] - cards[3]) == 10000 ) &
									((cards[3] - cards[2]) == 10000 ) &
									((cards[2] - cards[1]) == 10000 ) &
									(((cards[1] - cards[0]) == 10000 )|((cards[1] - cards[0]) == 90000 )) );
							if (combination)
							{
								game(8);
							} else {

								// STR. FLUSH
								combination = (
										((cards[4] - cards[3]) == 100 ) &
										((cards[3] - cards[2]) == 100 ) &
										((cards[2] - cards[1]) == 100 ) &
										(((cards[1] - cards[0]) == 100 )|((cards[1] - cards[0]) == 900 )) );
								if (combination)
								{
									game(8);
								} else {

									// STR. FLUSH
									combination = (
											((cards[4] - cards[3]) == 1 ) &
											((cards[3] - cards[2]) == 1 ) &
											((cards[2] - cards[1]) == 1 ) &
											(((cards[1] - cards[0]) == 1 )|((cards[1] - cards[0]) == 9 )) );
									if (combination)
									{
										game(8);
									} else {

										// FLUSH
										combination = (
												((cards[4]/1000000) >= 1 ) &
												((cards[3]/1000000) >= 1 ) &
												((cards[2]/1000000) >= 1 ) &
												((cards[1]/1000000) >= 1 ) &
												((cards[0]/1000000) >= 1 ) );
										// Every card at or above 1000000 means all five are in the
										// top suit, since no other suit reaches that value.
										if (combination)
										{
											game(5);
										} else {
											// FLUSH
											combination = (
													((cards[4]/10000) >= 1 ) &
													((cards[3]/10000) >= 1 ) &
													((cards[2]/10000) >= 1 ) &
													((cards[1]/10000) >= 1 ) &
													((cards[0]/10000) >= 1 ) &
													((cards[4]/10000) < 14 ) &
													((cards[3]/10000) < 14 ) &
													((cards[2]/10000) < 14 ) &
													((cards[1]/10000) < 14 ) &
													((cards[0]/10000) < 14 ) );
											// For the middle suits the quotient must be 1 to 13,
											// so cards from a higher suit, whose quotient reaches
											// 100 or more, don't pass.
											if (combination)
											{
												game(5);
											} else {

												// FLUSH
												combination = (
														((cards[4]/100) >= 1 ) &
														((cards[3]/100) >= 1 ) &
														((cards[2]/100) >= 1 ) &
														((cards[1]/100) >= 1 ) &
														((cards[0]/100) >= 1 ) &
														((cards[4]/100) < 14 ) &
														((cards[3]/100) < 14 ) &
														((cards[2]/100) < 14 ) &
														((cards[1]/100) < 14 ) &
														((cards[0]/100) < 14 ) );
												if (combination)
												{
													game(5);
												} else {

													// FLUSH
													combination = (
															(cards[4] < 14 ) &
															(cards[3] < 14 ) &
															(cards[2] < 14 ) &
															(cards[1] < 14 ) &
															(cards[0] < 14 ) );
													// Values below 14 are the units suit, ranks 1 to 13.
													if (combination)
													{
														game(5);
													} else {

														// Проверка и получения номинал
														// Только
														// для анализа двух пар и тройки
														long num1, num2, num3, num4, num5;
														num1 = cards[0];
														num2 = cards[1];
														num3 = cards[2];
														num4 = cards[3];
														num5 = cards[4];

														// Dividing by the largest multiplier that fits
														// strips the suit: 13000000 gives 13, 1200 gives 12,
														// and a units card is left as is.
														if ((num1/1000000) >= 1) { num1 = num1/1000000; }
														if ((num1/10000) >= 1) {num1 = num1/10000; }
														if ((num1/100) >= 1) {num1 = num1/100;}

														if ((num2/1000000) >= 1) { num2 = num2/1000000; }
														if ((num2/10000) >= 1) {num2 = num2/10000; }
														if ((num2/100) >= 1) {num2 = num2/100;}

														if ((num3/1000000) >= 1) { num3 = num3/1000000; }
														if ((num3/10000) >= 1) {num3 = num3/10000; }
														if ((num3/100) >= 1) {num3 = num3/100;}

														if ((num4/1000000) >= 1) { num4 = num4/1000000; }
														if ((num4/10000) >= 1) {num4 = num4/10000; }
														if ((num4/100) >= 1) {num4 = num4/100;}

														if ((num5/1000000) >= 1) { num5 = num5/1000000; }
														if ((num5/10000) >= 1) {num5 = num5/10000; }
														if ((num5/100) >= 1) {num5 = num5/100;}

														cards[0] = num1;
														cards[1] = num2;
														cards[2] = num3;
														cards[3] = num4;
														cards[4] = num5;


														// cards[x] - преобразованое значения массива

														for (i=0; i<5;i++) {
															for (j=0; j<4;j++){
																if (cards[j] > cards[j+1]) { x=cards[j]; cards[j]=cards[j+1]; cards[j+1]=x; }
															}
														}

														// 4 OF A KIND
														combination = (
																( cards[4] == cards[3] ) &
																( cards[3] == cards[2] ) &
																( cards[2] == cards[1] )  );
														// On sorted ranks four of a kind is either the top
														// four or the bottom four equal.
														if (combination)  { game(7); } else {
															// 4 OF A KIND
															combination = (
																	( cards[3] == cards[2] ) &
																	( cards[2] == cards[1] ) &
																	( cards[1] == cards[0] )  );
															if (combination)  { game(7); } else {
																// FULL HOUSE
																combination = (
																		( cards[4] == cards[3] ) &
																		( cards[3] == cards[2] ) &
																		( cards[1] == cards[0] )  );
																// A full house is three high and two low, or two
																// high and three low.
																if (combination)  { game(6); } else {
																	// FULL HOUSE
																	combination = (
																			( cards[4] == cards[3] ) &
																			( cards[2] == cards[1] ) &
																			( cards[1] == cards[0] )  );
																	if (combination)  { game(6); } else {

																		// STRAIGHT
																		combination = (
																				((cards[4] - cards[3]) == 1 ) &
																				((cards[3] - cards[2]) == 1 ) &
																				((cards[2] - cards[1]) == 1 ) &
																				(((cards[1] - cards[0]) == 1 )|((cards[1] - cards[0]) == 9 )) );
																		// Ranks one apart form a straight; a first gap of 9
																		// covers ace, 10, J, Q, K with the ace sorted as 1.
																		if (combination)
																		{
																			game(4);
																		} else {

																			// THREE OF A KIND
																			combination = (
																					((cards[4] - cards[3]) == 0 ) &
																					((cards[3] - cards[2]) == 0 )	);
																			// Any three adjacent equal ranks; four of a kind and
																			// full house are already ruled out, so this is
																			// exactly three of a kind.
																			if (combination)
																			{
																				game(3);
																			} else {
																				combination = (
																						((cards[3] - cards[2]) == 0 ) &
																						((cards[2] - cards[1]) == 0 )	);
																				if (combination)
																				{
																					game(3);
																				} else {
																					combination = (
																							((cards[2] - cards[1]) == 0 ) &
																							((cards[1] - cards[0]) == 0 )	);
																					if (combination)
																					{
																						game(3);
																					} else {



																						// TWO PAIR
																						combination = (
																								((cards[4] - cards[3]) == 0 ) &
																								((cards[2] - cards[1]) == 0 )	);
																						// The three layouts cover two pairs with the odd
																						// card at the bottom, at the top or in the middle.
																						if (combination)
																						{
																							game(2);
																						} else {
																							// TWO PAIR
																							combination = (
																									((cards[3] - cards[2]) == 0 ) &
																									((cards[1] - cards[0]) == 0 )	);
																							if (combination)
																							{
																								game(2);
																							} else {
																								// TWO PAIR
																								combination = (
																										((cards[4] - cards[3]) == 0 ) &
																										((cards[1] - cards[0]) == 0 )	);
																								if (combination)
																								{
																									game(2);
																								} else {




																									// JACKS OR BETTER
																									combination = (
																											((cards[4] - cards[3]) == 0 ) &
																											( (cards[3] > 10) || (cards[3] == 1 ) ) 	);
																									// A single pair pays only if its rank is above 10 or
																									// is 1, the ace: sorted ranks 2, 5, 9, 12, 12 pass,
																									// while 3, 7, 7, 9, 13 fall through to game(0).
																									if (combination)
																									{
																										game(1);
																									} else {
																										// JACKS OR BETTER
																										combination = (
																												((cards[3] - cards[2]) == 0 ) &
																												( (cards[3] > 10) || (cards[3] == 1 ) ) 	);
																										if (combination)
																										{
																											game(1);
																										} else {
																											// JACKS OR BETTER
																											combination = (
																													((cards[2] - cards[1]) == 0 ) &
																													( (cards[2] > 10) || (cards[2] == 1 ) ) 	);
																											if (combination)
																											{
																												game(1);
																											} else {
																												// JACKS OR BETTER
																												combination = (
																														((cards[1] - cards[0]) == 0 ) &
																														( (cards[1] > 10) || (cards[1] == 1 ) ) 	);
																												if (combination)
																												{
																													game(1);
																												} else {
																													game(0);
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}}}}}}}}}}}}}
	}

	void checkGetBonus()
	{
	}


	/**
	 * Records the hand rank and plays the win sound only on a win while step is 7, so evaluating a
	 * hand at other steps is silent.
	 */
	void game(int i){

		win_combination=i;

		// Если вам выигрыш и "step" DEAL CARDS (7) -->

		if ( ( win_combination > 0 ) & (step == 7) )
		{
			sounds.play_WinCombination();
		}

	}

	/**
	 * Flips slot i between held and not held; i must be 0 to 4.
	 */
	public void setHeld(int i){
		if(held[i]==0){
			held[i]=1; } else {held[i]=0;}
	}

	// Ставка и Win

	public int getWin() {
		// Payout is the multiplier times bet: ranks 1 to 4 pay their own number, flush 6, full
		// house 8, four of a kind 25, straight flush 50 and royal 800; e.g. a full house at bet 3
		// pays 24, and rank 0 pays 0.
		int i_getWin = 0;

		if ( win_combination < 5 ) { i_getWin = win_combination * bet; }
		if ( win_combination == 5) { i_getWin = bet*6; }
		if ( win_combination == 6) { i_getWin = bet*8; }
		if ( win_combination == 7) { i_getWin = bet*25; }
		if ( win_combination == 8) { i_getWin = bet*50; }
		if ( win_combination == 9) { i_getWin = bet*800; }


		return i_getWin;
	}


	/**
	 * Compares the chosen card with cardDealer by rank with the ace highest. A lower card, or any
	 * non-ace against a dealer ace, loses: win becomes 0 and step 101. Equal ranks, aces included,
	 * go to step 14 without touching tempWin. An ace or a higher card wins, saving win into
	 * tempWin and going to step 14. Both fields are overwritten with their ranks; e.g. player 1200
	 * against dealer 90000 becomes 12 over 9, a win.
	 */
	public void functionDoubleUp() {

		// Приводим карты к номиналу (1-13)
		if (cardPlayer/1000000 >= 1) { cardPlayer = cardPlayer/1000000; }
		if (cardPlayer/10000 >= 1) {cardPlayer = cardPlayer/10000; }
		if (cardPlayer/100 >= 1) {cardPlayer = cardPlayer/100;}

		if (cardDealer/1000000 >= 1) { cardDealer = cardDealer/1000000; }
		if (cardDealer/10000 >= 1) {cardDealer = cardDealer/10000; }
		if (cardDealer/100 >= 1) {cardDealer = cardDealer/100;}

		if ( ( (cardPlayer < cardDealer) || ( cardDealer==1 ) ) & (cardPlayer != 1) ) {
			// You LOSE!
			win = 0;
			step = 101;
		} else if ( cardDealer == cardPlayer ) {
			// Same CARD!

			sounds.play_DoubleUp();
			step = 14;

		} else if ( cardPlayer == 1 ) {
			// You WIN!

			sounds.play_DoubleUp();
			tempWin = win;
			step = 14;

		}	else if (cardPlayer > cardDealer) {
			// You WIN!

			sounds.play_DoubleUp();
			tempWin = win;	
			step = 14;

		}
	}

}
