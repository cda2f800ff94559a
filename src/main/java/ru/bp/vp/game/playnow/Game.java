/*
 * Plays a five-card draw poker round paying from jacks or better, plus a double-up game, as a
 * state machine on the integer step that each click handler checks. clickBet or clickMaxBet set
 * the stake at step 1, clickDraw takes it and moves to step 2, the hold buttons toggle held at
 * step 8, and clickDraw then asks for the second draw. The deal, replace and scoring methods
 * ignore step, so the caller runs cardDeal, then cardDeal2 after holds, then sortCardsAndGame and
 * getWin. selectCardPlayer and functionDoubleUp drive the double-up, and bet, max bet or draw at
 * step 101 clears the table for a new round.
 */
package ru.bp.vp.game.playnow;

import android.content.Context;

import java.util.Random;

public class Game {
	
	/**
	 * Player's balance in credits; the new-round and stake paths act only while it is above zero,
	 * and clickDraw deducts the bet from it.
	 */
	public int credit = 0;
	
	Context mContext;
	
	int cardPlayer;
	int cardDealer;
	
	/**
	 * Hand code set by game(): 0 pays nothing, 1 jacks or better, 2 two pair, 3 three of a kind, 4
	 * straight, 5 flush, 6 full house, 7 four of a kind, 8 straight flush, 9 royal flush.
	 * combination and payTableValue list their rows from code 9 down to 1, so code c is at index 9
	 * - c, and a payTableValue column is bet - 1.
	 */
	int win_combination = 0;
    /**
     * Stake for the next draw; clickBet steps it up from 1 and clickMaxBet sets it to the smaller
     * of max_bet and credit.
     */
    int bet = 1;
    
    //бет для результата
    int stavka_res = 0;
	
	//Записывает единицу после выплаты выигрыша
    int winner_paid = 0; 
	
	/**
	 * Round state every handler tests before acting: 1 takes a bet, 2 follows a paid draw, 8
	 * allows holds and the second-draw request (801), and 101 ends the round. The other values are
	 * set by the hold buttons, selectCardPlayer and functionDoubleUp; a handler whose step does
	 * not match ignores the press.
	 */
	int step = 0;
	
	/**
	 * Upper limit used by clickBet and clickMaxBet; starts at 0.
	 */
	int max_bet = 0;
	
	/**
	 * Current winnings at stake in the double-up; functionDoubleUp clears it on a loss and copies
	 * it into tempWin on a win.
	 */
	int win = 0;
	
	public int temp_win_value_progressive_jackpot = 0;
	public int win_value_progressive_jackpot = 0;
	public int value_progressive_jackpot = 0;
	
	//Value cards select player
	int[] held = {0,0,0,0,0};
	//Visible card
	int[] cardScreen = {0,0,0,0,0};
	//Values of cards
	int[] cardScreenValue = {0,0,0,0,0};
	//win
	String[] combination = {"ROYAL FLUSH","STR. FLUSH","4 OF A KIND","FULL HOUSE","FLUSH","STRAIGHT","THREE OF A KIND","TWO PAIR","JACKS OR BETTER"};
	
	//Table
	int [][]payTableValue = {{800,1600,2400,3200,4000},{50,100,150,200,250},{25,50,75,100,125},
			{8,16,24,32,40},{6,12,18,24,30},{4,8,12,16,20},{3,6,9,12,15},{2,4,6,8,10},
			{1,2,3,4,5}};
	
	//карты
	int [] cards ={1,2,3,4,5,6,7,8,9,10,11,12,13,
				   100,200,300,400,500,600,700,800,900,1000,1100,1200,1300,
				   10000,20000,30000,40000,50000,60000,70000,80000,90000,100000,110000,120000,130000,
				   1000000,2000000,3000000,4000000,5000000,6000000,7000000,8000000,9000000,10000000,11000000,12000000,13000000};
	//искать и перемешивать 
	//по умолчанию тяну 5 карт
	//проверяю heald
	//заменяю
	//5 ищу результат
	
	long timeClickPlay; 
	public Sounds sounds;
	
	/**
	 * Cleared whenever a new round starts from step 101.
	 */
	boolean doubleUp;
	/**
	 * Double-ups won in a row; functionDoubleUp resets it to 0 on a loss and stops counting at 7
	 * by moving to step 23.
	 */
	int numberDoubleUp;
	/**
	 * Copy of win taken at the last won double-up.
	 */
	int tempWin;
	/**
	 * Keeps the context only to build the Sounds instance that the handlers play through.
	 */
	public Game(Context cont){
		mContext = cont;
		sounds = new Sounds(mContext);
	}
	
	/**
	 * At step 101 the first block starts a new round and leaves step at 1, so the same press falls
	 * into the second block and also raises the bet. The bet climbs by one while the new value
	 * stays within both max_bet and credit, and wraps to 1 otherwise; with max_bet 5 and credit 3,
	 * presses give 2, 3, 1, 2.
	 */
	public void clickBet(){
		if(step == 101 && credit > 0){
			doubleUp = false;
			winner_paid = 0;
			cardSetHide();
			resetHeld();
			win_combination = 0;
			step = 1;
		}
		if(step == 1 && credit > 0){
			sounds.play_Bet();
			if((bet+1)<=max_bet && (bet+1)<=credit){
				bet +=1;
			}else{
				bet = 1;
			}
		}
	}
	/**
	 * At step 8 toggles the hold on the first card; at step 15 it moves to step 1601 without
	 * touching held.
	 */
	public void clickHeld1(){
		if(step == 8){
			sounds.play_Held();
			setHeld(0);
		}
		if(step == 15){
			sounds.play_Held();
			step = 1601;
		}
	}
	/**
	 * At step 18 the press both toggles this card's hold and moves to 1801, so the chosen card
	 * stays marked in held; clickHeld3 and clickHeld4 do the same for their slots.
	 */
	public void clickHeld2(){
		if(step == 8){
			sounds.play_Held();
			setHeld(1);
		}
		if(step == 18){
			sounds.play_Held();
			setHeld(1);
			step = 1801;
		}
	}
	public void clickHeld3(){
		if(step == 8){
			sounds.play_Held();
			setHeld(2);
		}
		if(step == 18){
			sounds.play_Held();
			setHeld(2);
			step = 1801;
		}
	}
	public void clickHeld4(){
		if(step == 8){
			sounds.play_Held();
			setHeld(3);
		}
		if(step == 18){
			sounds.play_Held();
			setHeld(3);
			step = 1801;
		}
	}
	/**
	 * Matches clickHeld1 at step 15 but goes to 1701; since step then reads 1701, the step 18
	 * block below cannot also run in the same call.
	 */
	public void clickHeld5(){
		if(step == 8){
			sounds.play_Held();
			setHeld(4);
		}
		if(step == 15){
			sounds.play_Held();
			step = 1701;
		}
		if(step == 18){
			sounds.play_Held();
			setHeld(4);
			step = 1801;
		}
	}
	
	/**
	 * Redeals slots 1 to 4 and leaves slot 0 as it is, then takes slot num as the player's
	 * double-up card, shows it and moves to step 19. Slot 0 is part of the duplicate scan, so none
	 * of the new cards repeats it.
	 */
	public void selectCardPlayer(int num){
		for(int i = 1; i < cardScreenValue.length; i++){
	        int randomCard = new Random().nextInt(52);
	        
	        //Принимает значение
	        cardScreenValue[i] = cards[randomCard];
	        //Цикл для проверки на коллизию карт 
	        for(int prev = 0; prev < i; prev++){	        	
	        	// Same collision handling as in cardDeal: a match restarts the scan with the next
	        	// deck index.
	        	if(cardScreenValue[prev] == cardScreenValue[i]){
	        		prev = -1;//цикл запустится сначала
	        		if((randomCard+1) == 52){
	        			randomCard = 0;
	        		}else{
	        			randomCard = randomCard + 1;
	        		}
	        	}
	        	//принята случайная карта
	        	cardScreenValue[i] = cards[randomCard];
	        }
		}
        // The full encoded value is kept here; functionDoubleUp later reduces it to a rank.
        cardPlayer = cardScreenValue[num];
        cardScreen[num] = 1; //Отображаю карту
        step = 19;
		timeClickPlay = System.currentTimeMillis();
	}
	/**
	 * Same new-round reset as clickBet, then sets the bet in one press to the smaller of max_bet
	 * and credit; e.g. max_bet 5 with credit 3 gives 3.
	 */
	public void clickMaxBet(){
		if(step == 101 && credit > 0){
			doubleUp = false;
			winner_paid = 0;
			cardSetHide();
			resetHeld();
			win_combination = 0;
			step = 1;
		}
		if(step == 1 && credit>0){
			sounds.play_MaxBet();
			if(max_bet<=credit){
				bet = max_bet;
			}else{
				bet = credit;
			}
		}
	}
	
	/**
	 * At step 1 the bet is taken from credit and the round moves to step 2, but only when bet does
	 * not exceed credit; otherwise nothing changes. At step 8 it requests the second draw by
	 * moving to 801. The step-1 block sets 2, not 8, so one press never runs both.
	 */
	public void clickDraw(){
		if(step == 101 && credit > 0){
			doubleUp = false;
			winner_paid = 0;
			cardSetHide();
			resetHeld();
			win_combination = 0;
			step = 1;
		}
		if(step == 1 && credit>0){
			sounds.play_Held();
			if(bet<=credit){
				// Holds from the previous hand are cleared so cardDeal2 later replaces every card
				// not held in this hand.
				resetHeld();
	            
	            credit -= bet;
	            win_combination = 0;
	            win = 0;
	            winner_paid = 0;
	            win_value_progressive_jackpot = 0;
	            step = 2;	           
	            timeClickPlay = System.currentTimeMillis();
			}
            
		}
		if(step == 8){
			step = 801;
		}
	}
	
	/**
	 * Hides all five cards and sets their values to 0, which matches no entry of cards.
	 */
	public void cardSetHide(){
		for(int i = 0; i < cardScreen.length ; i++){
			cardScreen[i] = 0;
			cardScreenValue[i] = 0;
		}
	}
	
	public void cardSetShow(){
		for(int i = 0; i < cardScreen.length ; i++){
			cardScreen[i] = 1;
		}
	}
	
	public void resetHeld(){
        for(int i = 0; i < held.length ; i++){
        	held[i] = 0;
        }
	}
	
	/**
	 * Plays the open-card sound only when the card was hidden, so calling it again for a shown
	 * card is silent.
	 */
	public void cardSetShow(int num){
		if(cardScreen[num] == 0){
			sounds.play_OpenCard();
		}
		cardScreen[num] = 1;
	}
	
	/**
	 * Fills all five slots with distinct cards. Each entry of cards encodes rank r from 1 to 13 in
	 * suit s from 0 to 3 as r × 100^s: 12, 1200, 120000 and 12000000 are the four cards of rank
	 * 12. Slots keep deal order; nothing is sorted here.
	 */
	public void cardDeal(){
        for(int i = 0; i < cardScreenValue.length; i++){
	        int randomCard = new Random().nextInt(52);
	        
	        //Принимает значение
	        cardScreenValue[i] = cards[randomCard];
	        //Цикл для проверки на коллизию карт 
	        for(int prev = 0; prev < i; prev++){	        	
	        	// A duplicate makes the scan start over from slot 0 (prev becomes -1, then 0 after
	        	// the loop increment) with the next deck index, wrapping 51 to 0, and the
	        	// assignment after the if loads that index; e.g. if index 20 is taken, 21 is tried
	        	// against every earlier slot. It ends because at most four of 52 cards are taken.
	        	if(cardScreenValue[prev] == cardScreenValue[i]){
	        		prev = -1;//цикл запустится сначала
	        		if((randomCard+1) == 52){
	        			randomCard = 0;
	        		}else{
	        			randomCard = randomCard + 1;
	        		}
	        	}
	        	//принята случайная карта
	        	cardScreenValue[i] = cards[randomCard];
	        }
        }
	}
	/**
	 * Draws five more cards, distinct from the current five and from each other, into slots 5 to 9
	 * of a scratch array, then replaces each unheld card i with scratch slot i + 5. Because the
	 * current hand is part of the scan, a discarded card cannot come back; held cards keep their
	 * values.
	 */
	public void cardDeal2(){
        int [] a_modArray = new int[10];
        a_modArray[0] = cardScreenValue[0];
        a_modArray[1] = cardScreenValue[1];
        a_modArray[2] = cardScreenValue[2];
        a_modArray[3] = cardScreenValue[3];
        a_modArray[4] = cardScreenValue[4];
        
        for(int i = 5; i < a_modArray.length; i++){
	        int randomCard = new Random().nextInt(52);
	        
	        //Принимает значение
	        a_modArray[i] = cards[randomCard];
	        //Цикл для проверки на коллизию карт 
	        for(int prev = 0; prev < i; prev++){	        	
	        	if(a_modArray[prev] == a_modArray[i]){
	        		prev = -1;//цикл запустится сначала
	        		if((randomCard+1) == 52){
	        			randomCard = 0;
	        		}else{
	        			randomCard = randomCard + 1;
	        		}
	        	}
	        	//принята случайная карта
	        	a_modArray[i] = cards[randomCard];
	        }
        }
        for(int i = 0; i < cardScreenValue.length; i++){	        	
        	if(held[i] == 0){
        		cardScreenValue[i] = a_modArray[i+5];
        	}
        }
	}
	 
	//проверка на комбинации
	 void sortCardsAndGame(){
	        //сортирую
	        long z1 = cardScreenValue[0];
	        long z2 = cardScreenValue[1];
	        long z3 = cardScreenValue[2];
	        long z4 = cardScreenValue[3];
	        long z5 = cardScreenValue[4];
	        
	        // Bubble sort of five values ascending; with the r × 100^s encoding the result is
	        // grouped by suit from the 1s upward and ordered by rank within each suit, which the
	        // flush and straight-flush tests rely on.
	        long tempValueForSearch[] ={z1,z2,z3,z4,z5};
	        
	        //Сортировка по порядку
	        for(int i = 0; i < 5; i++){//количество проходов
				for(int j = 0; j < 4; j++){//сравниваемых чисел
	            if(tempValueForSearch[j] > tempValueForSearch[j+1]){//условие сортировки
	                //действие сортировки
	                long temp = tempValueForSearch[j];
	                tempValueForSearch[j] = tempValueForSearch[j+1];
	                tempValueForSearch[j+1] = temp;
	            }
	        }
	        }
	        
	        //Проверка карт на флеш и стрит
	        
	        //Royal
	        boolean catch_Royal = ((tempValueForSearch[4] == 13 ? true : false) & (tempValueForSearch[3] == 12 ? true : false) & (tempValueForSearch[2] == 11 ? true : false) & (tempValueForSearch[1] == 10 ? true : false)& (tempValueForSearch[0] == 1 ? true : false));
			
			// One royal test per suit: sorted values 1, 10, 11, 12, 13 times the suit factor.
			// These run before the straight-flush tests, so such a hand is scored as code 9.
			if(catch_Royal){
				game(9);
			}else{
				boolean catch_Straight1 = ((tempValueForSearch[4] == 1300 ? true : false) & (tempValueForSearch[3] == 1200 ? true : false) & (tempValueForSearch[2] == 1100 ? true : false) & (tempValueForSearch[1] == 1000 ? true : false)& (tempValueForSearch[0] == 100 ? true : false));
				if(catch_Straight1){
					game(9);
				}else{
					boolean catch_Straight2 = ((tempValueForSearch[4] == 130000 ? true : false) & (tempValueForSearch[3] == 120000 ? true : false) & (tempValueForSearch[2] == 110000 ? true : false) & (tempValueForSearch[1] == 100000 ? true : false)& (tempValueForSearch[0] == 10000 ? true : false));
					if(catch_Straight2){
						game(9);
					}else{
						boolean catch_Straight3 = (((tempValueForSearch[4] == 13000000 ? true : false) & (tempValueForSearch[3] == 12000000 ? true : false) & (tempValueForSearch[2] == 11000000 ? true : false) & (tempValueForSearch[1] == 10000000 ? true : false)& (tempValueForSearch[0] == 1000000 ? true : false)));
						if(catch_Straight3){
							game(9);
						}else{
							//Стрит флеш
							boolean catch_Flash1 = ((tempValueForSearch[4]-tempValueForSearch[3]) == 1000000 ? true : false) & ((tempValueForSearch[3]-tempValueForSearch[2]) == 1000000 ? true : false) & ((tempValueForSearch[2]-tempValueForSearch[1]) == 1000000 ? true : false)& (((tempValueForSearch[1]-tempValueForSearch[0]) == 1000000 || (tempValueForSearch[1]-tempValueForSearch[0]) == 9000000) ? true : false);
							// Straight flush: every gap between sorted neighbours equals the suit
							// factor, the lowest gap may also be 9 times it, and the four tests
							// cover the four factors. A gap of exactly the factor only occurs
							// inside one suit, because no card value sits that far from a card of
							// another suit; 1-2-3-4-5 passes since rank 1 sorts lowest.
							if(catch_Flash1){
								game(8);
							}else{
								boolean catch_Flash2 = ((tempValueForSearch[4]-tempValueForSearch[3]) == 10000 ? true : false) & ((tempValueForSearch[3]-tempValueForSearch[2]) == 10000 ? true : false) & ((tempValueForSearch[2]-tempValueForSearch[1]) == 10000 ? true : false)& (((tempValueForSearch[1]-tempValueForSearch[0]) == 10000 || (tempValueForSearch[1]-tempValueForSearch[0]) == 90000) ? true : false);
								if(catch_Flash2){
									game(8);
								}else{
									boolean catch_Flash3 = ((tempValueForSearch[4]-tempValueForSearch[3]) == 100 ? true : false) & ((tempValueForSearch[3]-tempValueForSearch[2]) == 100 ? true : false) & ((tempValueForSearch[2]-tempValueForSearch[1]) == 100 ? true : false)& (((tempValueForSearch[1]-tempValueForSearch[0]) == 100 || (tempValueForSearch[1]-tempValueForSearch[0]) == 900) ? true : false);
									if(catch_Flash3){
										game(8);
									}else{
										boolean catch_Flash4 = ((tempValueForSearch[4]-tempValueForSearch[3]) == 1 ? true : false) & ((tempValueForSearch[3]-tempValueForSearch[2]) == 1 ? true : false) & ((tempValueForSearch[2]-tempValueForSearch[1]) == 1 ? true : false)& (((tempValueForSearch[1]-tempValueForSearch[0]) == 1 || (tempValueForSearch[1]-tempValueForSearch[0]) == 9) ? true : false);
										if(catch_Flash4){
											game(8);
										}else{
											//Первый флеш
											boolean catch_Straight4 = (((tempValueForSearch[4]/1000000 >= 1) ? true : false) & ((tempValueForSearch[3]/1000000 >= 1) ? true : false) & ((tempValueForSearch[2]/1000000 >= 1) ? true : false) & ((tempValueForSearch[1]/1000000 >= 1) ? true : false) & ((tempValueForSearch[0]/1000000 >= 1) ? true : false));
											// Flush, one test per suit by magnitude: all five at
											// least 1000000; all with value/10000 from 1 to 13;
											// all with value/100 from 1 to 13; all below 14. They
											// are reached only after the straight-flush tests
											// fail.
											if(catch_Straight4){
												game(5);
											}else{
												//Второй флеш
												boolean catch_Straight5 = (((tempValueForSearch[4]/10000 >= 1) ? true : false) & ((tempValueForSearch[3]/10000 >= 1) ? true : false) & ((tempValueForSearch[2]/10000 >= 1) ? true : false) & ((tempValueForSearch[1]/10000 >= 1) ? true : false) & ((tempValueForSearch[0]/10000 >= 1) ? true : false) & ((tempValueForSearch[4]/10000 < 14) ? true : false) & ((tempValueForSearch[3]/10000 < 14) ? true : false) & ((tempValueForSearch[2]/10000 < 14) ? true : false) & ((tempValueForSearch[1]/10000 < 14) ? true : false) & ((tempValueForSearch[0]/10000 < 14) ? true : false));
												if(catch_Straight5){
													game(5);
												}else{
													//Третий флеш
													boolean catch_Straight6 = (((tempValueForSearch[4]/100 >= 1) ? true : false) & ((tempValueForSearch[3]/100 >= 1) ? true : false) & ((tempValueForSearch[2]/100 >= 1) ? true : false) & ((tempValueForSearch[1]/100 >= 1) ? true : false) & ((tempValueForSearch[0]/100 >= 1) ? true : false) & ((tempValueForSearch[4]/100 < 14) ? true : false) & ((tempValueForSearch[3]/100 < 14) ? true : false) & ((tempValueForSearch[2]/100 < 14) ? true : false) & ((tempValueForSearch[1]/100 < 14) ? true : false) & ((tempValueForSearch[0]/100 < 14) ? true : false));
													if(catch_Straight6){
														game(5);
													}else{
														//Четвёртый флеш
														boolean catch_Straight7 = (((tempValueForSearch[4] < 14) ? true : false) & ((tempValueForSearch[3] < 14) ? true : false) & ((tempValueForSearch[2] < 14) ? true : false) & ((tempValueForSearch[1] < 14) ? true : false) & ((tempValueForSearch[0] < 14) ? true : false));
														if(catch_Straight7){
															game(5);
														}else{	
															//Оставляю только достоинство карт
															long n1 = tempValueForSearch[0];
															long n2 = tempValueForSearch[1];
															long n3 = tempValueForSearch[2];
															long n4 = tempValueForSearch[3];
															long n5 = tempValueForSearch[4];
															
															// Strips the suit factor by dividing by 1000000,
															// 10000 or 100 when the value is that large, leaving
															// a rank from 1 to 13; 12000000 becomes 12 after the
															// first division, and the next two tests then fail,
															// so it is divided once only.
															if(n1/1000000 >= 1){
																n1 = n1/1000000;
															} 
															if(n1/10000 >= 1){
																n1 = n1/10000;
															}
															if(n1/100 >= 1){
																n1 = n1/100;
															}
															
															if(n2/1000000 >= 1){
																n2 = n2/1000000;
															}
															if(n2/10000 >= 1){
																n2 = n2/10000;
															}
															if(n2/100 >= 1){
																n2 = n2/100;
															}
															
															if(n3/1000000 >= 1){
																n3 = n3/1000000;
															}
															if(n3/10000 >= 1){
																n3 = n3/10000;
															}
															if(n3/100 >= 1){
																n3 = n3/100;
															}
															
															if(n4/1000000 >= 1){
																n4 = n4/1000000;
															}
															if(n4/10000 >= 1){
																n4 = n4/10000;
															}
															if(n4/100 >= 1){
																n4 = n4/100;
															}
															
															if(n5/1000000 >= 1){
																n5 = n5/1000000;
															}
															if(n5/10000 >= 1){
																n5 = n5/10000;
															}
															if(n5/100 >= 1){
																n5 = n5/100;
															}
															
															
															// Ranks go back into the array and are sorted again,
															// so equal ranks sit next to each other for the
															// pair-based tests.
															tempValueForSearch[0] = n1;
															tempValueForSearch[1] = n2;
															tempValueForSearch[2] = n3;
															tempValueForSearch[3] = n4;
															tempValueForSearch[4] = n5;
															
															//Сортировка по порядку
													        for(int i = 0; i < 5; i++){//количество проходов
																for(int j = 0; j < 4; j++){//сравниваемых чисел
													            if(tempValueForSearch[j] > tempValueForSearch[j+1]){//условие сортировки
													                //действие сортировки
													                long temp = tempValueForSearch[j];
													                tempValueForSearch[j] = tempValueForSearch[j+1];
													                tempValueForSearch[j+1] = temp;
													            }
													        }
													        }
													        
															//4OFAKIND (4 одинаковых)
															boolean catch_4OFAKIND1 = ((tempValueForSearch[4] == tempValueForSearch[3] ? true : false) & (tempValueForSearch[3] == tempValueForSearch[2] ? true : false) & (tempValueForSearch[2] == tempValueForSearch[1] ? true : false));
															// Four equal ranks sit in slots 1 to 4 or 0 to 3.
															// This must come before the three-of-a-kind tests,
															// which would also match a hand such as 5,5,5,5,9.
															if(catch_4OFAKIND1){
																game(7);
															}else{
																boolean catch_4OFAKIND2 = ((tempValueForSearch[3] == tempValueForSearch[2] ? true : false) & (tempValueForSearch[2] == tempValueForSearch[1] ? true : false) & (tempValueForSearch[1] == tempValueForSearch[0] ? true : false));
																if(catch_4OFAKIND2){
																	game(7);
																}else{
																	//Fullhouse
																	boolean catch_Fullhouse = ((tempValueForSearch[4] == tempValueForSearch[3] ? true : false) & (tempValueForSearch[3] == tempValueForSearch[2] ? true : false) & (tempValueForSearch[1] == tempValueForSearch[0] ? true : false));
																	// Three equal on top with a pair below, or a pair on
																	// top with three below; e.g. ranks 4,4,9,9,9 match
																	// the second test.
																	if(catch_Fullhouse){
																		game(6);
																	}else{
																		//Fullhouse		
																		boolean catch_Fullhouse2 = ((tempValueForSearch[4] == tempValueForSearch[3] ? true : false) & (tempValueForSearch[2] == tempValueForSearch[1] ? true : false) & (tempValueForSearch[1] == tempValueForSearch[0] ? true : false));
																		if(catch_Fullhouse2){
																			game(6);
																		}else{
																			//стрит
																			boolean catch_TwoPair1 = ((tempValueForSearch[4]-tempValueForSearch[3]) == 1 ? true : false) & ((tempValueForSearch[3]-tempValueForSearch[2]) == 1 ? true : false) & ((tempValueForSearch[2]-tempValueForSearch[1]) == 1 ? true : false)& (((tempValueForSearch[1]-tempValueForSearch[0]) == 1 || (tempValueForSearch[1]-tempValueForSearch[0]) == 9) ? true : false);
																			// Straight by rank: consecutive sorted ranks, with a
																			// lowest gap of 9 accepting 1,10,11,12,13. Same-suit
																			// runs were already scored as straight or royal
																			// flush and never reach here.
																			if(catch_TwoPair1){
																				game(4);
																			}else{
																				// 3 одинаковые
																				boolean catch_ThreeOfSame1 = ((tempValueForSearch[4] == tempValueForSearch[3] ? true : false) & (tempValueForSearch[3] == tempValueForSearch[2] ? true : false));
																				// Three adjacent equal ranks in one of three
																				// windows; full houses were taken above, so the
																				// other two ranks differ.
																				if(catch_ThreeOfSame1){
																					game(3);
																				}else{
																				// 3 одинаковые
																					boolean catch_ThreeOfSame2 = ((tempValueForSearch[3] == tempValueForSearch[2] ? true : false) & (tempValueForSearch[2] == tempValueForSearch[1] ? true : false));
																					if(catch_ThreeOfSame2){
																						game(3);
																					}else{
																						boolean catch_ThreeOfSame3 = ((tempValueForSearch[2] == tempValueForSearch[1] ? true : false) & (tempValueForSearch[1] == tempValueForSearch[0] ? true : false));
																						if(catch_ThreeOfSame3){
																							game(3);
																						}else{
																							//две пары
																							boolean catch_TwoOfSame1 = (tempValueForSearch[4] == tempValueForSearch[3] ? true : false) & (tempValueForSearch[2] == tempValueForSearch[1] ? true : false);
																							// The three ways two pairs fit into five sorted
																							// ranks: slots 4-3 with 2-1, 3-2 with 1-0, and 4-3
																							// with 1-0.
																							if(catch_TwoOfSame1){
																								game(2);
																							}else{
																								boolean catch_TwoOfSame2 = ((tempValueForSearch[3] == tempValueForSearch[2] ? true : false) & (tempValueForSearch[1] == tempValueForSearch[0] ? true : false));
																								if(catch_TwoOfSame2){
																									game(2);
																								}else{
																									boolean catch_TwoOfSame3 = ((tempValueForSearch[4] == tempValueForSearch[3] ? true : false) & (tempValueForSearch[1] == tempValueForSearch[0] ? true : false));
																									if(catch_TwoOfSame3){
																										game(2);
																									}else{
																										//jackse and better
																										boolean catch_JacksesAndBetter1 = (tempValueForSearch[4] == tempValueForSearch[3] ? true : false) & ((tempValueForSearch[3] > 10 || tempValueForSearch[3] == 1) ? true : false);
																										// A single pair pays only for rank 11, 12, 13 or 1;
																										// e.g. ranks 2,5,9,12,12 match this first test,
																										// while a pair of 10s falls through to code 0.
																										if(catch_JacksesAndBetter1){
																											game(1);
																										}else{
																										
																											boolean catch_JacksesAndBetter2 = (tempValueForSearch[3] == tempValueForSearch[2] ? true : false) & ((tempValueForSearch[3] > 10 || tempValueForSearch[3] == 1) ? true : false);
																											if(catch_JacksesAndBetter2){
																												game(1);
																											}else{
																												boolean catch_JacksesAndBetter3 = (tempValueForSearch[2] == tempValueForSearch[1] ? true : false) & ((tempValueForSearch[2] > 10 || tempValueForSearch[2] == 1) ? true : false);
																												if(catch_JacksesAndBetter3){
																													game(1);
																												}else{
																													boolean catch_JacksesAndBetter4 = (tempValueForSearch[1] == tempValueForSearch[0] ? true : false) & ((tempValueForSearch[1] > 10 || tempValueForSearch[1] == 1) ? true : false);
																													if(catch_JacksesAndBetter4){
																														game(1);
																													}else{
																														// No paying hand: code 0.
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
	
	/**
	 * Records the hand code; the win sound plays only for a paying hand and only when step is 7,
	 * so scoring at any other step is silent.
	 */
	void game(int comb){
		//comb это номер выигрышной комбинации
		win_combination = comb;
		if(win_combination > 0 & step == 7){
			//ПОЕХАЛИ
			sounds.play_WinCombination();
		}
	}
	
	/**
	 * Flips held[num] between 0 and 1; num must be 0 to 4.
	 */
	public void setHeld(int num){
		if(held[num] == 0){
			held[num] = 1;
		}else{
			held[num] = 0;
		}
	}
	/**
	 * Turns win_combination into a payout in credits. Codes 1 to 4 pay code × bet (two pair at bet
	 * 3 pays 6), codes 5 to 9 use multipliers 6, 8, 25, 50 and 800, and 0 pays 0 through the first
	 * branch. The results equal payTableValue[9 - code][bet - 1] for bets 1 to 5, but the table is
	 * not read here, so the two stay in step only when edited together.
	 */
	public int getWin(){
        int result;
        if(win_combination < 5){
        	//мелочь
        	result =  (win_combination) * bet;
        }else{
        	if(win_combination == 5){
        		//флеш
        		result =  (bet*6);
        	}
        	else if(win_combination == 6){
        		//фулл хаус
        		result = (bet*8);
        	}
        	else if(win_combination == 7){
        		//4 одинаковые
        		result = (bet*25);
        	}
        	else if(win_combination == 8){
        		//стрит флёш 
        		result = (bet*50);
        	}
        	else if(win_combination == 9){
        		//Роял флёш
        		result = (bet*800);
        		
        	}
        	else{
        		result = 0;
        	}
        }
        return result;
    }
	
	/**
	 * Compares the two double-up cards by rank after stripping the suit factors as
	 * sortCardsAndGame does, with rank 1 above every other rank. A loss clears win and the streak
	 * and ends at step 101; a tie goes to step 14 without counting; a win counts the streak,
	 * copies win into tempWin and goes to step 14, unless 7 wins are already counted, which sends
	 * it to step 23. win itself is never increased here.
	 */
	public void functionDoubleUp(){
		if(cardPlayer/1000000 >= 1){
			cardPlayer = cardPlayer/1000000;
		}
		if(cardPlayer/10000 >= 1){
			cardPlayer = cardPlayer/10000;
		}
		if(cardPlayer/100 >= 1){
			cardPlayer = cardPlayer/100;
		}
		
		if(cardDealer/1000000 >= 1){
			cardDealer = cardDealer/1000000;
		}
		if(cardDealer/10000 >= 1){
			cardDealer = cardDealer/10000;
		}
		if(cardDealer/100 >= 1){
			cardDealer = cardDealer/100;
		}
		//Проверяем карту дилера и игрока
		if((cardPlayer < cardDealer || cardDealer == 1) & cardPlayer != 1){
			//Проиграли полностью
			numberDoubleUp = 0;
			win = 0;
			step = 101;
		}else{
			//Если карты свои равны
			if(cardDealer == cardPlayer ){
				sounds.play_DoubleUp();
				step = 14;
			}else{
				if(cardPlayer == 1){//лучшая карта
					if(numberDoubleUp == 7){
						//Достигнут предел удвоений
						step = 23;
					}else{
						//Победили
						numberDoubleUp++;
						sounds.play_DoubleUp();
						tempWin = win;
						step = 14;
					}
				}else{
					// Если другое и больше
					if(cardPlayer > cardDealer){
						if(numberDoubleUp == 7){
							//Достигнут предел удвоений
							step = 23;
						}else{
							//Победили
							numberDoubleUp++;
							sounds.play_DoubleUp();
							tempWin = win;
							step = 14;
						}
					}
				}
				
			}
		}
	}
	
	void checkGetBonus(){
	}
	
	
}
