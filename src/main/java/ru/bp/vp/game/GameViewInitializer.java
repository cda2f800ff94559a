/*
 * Builds the whole game screen in one pass: run decodes drawable resources, scales them to sizes
 * derived from layout units already stored on the given GameView (dValue, dY, width, height, card
 * and button sizes), and writes the resulting buttons, bitmaps and texts straight into that view's
 * fields. Each button is registered in gameView.buttons right after it is created. Once everything
 * exists, run asks the poker machine to set button properties. It then queues a save-notice dialog
 * and a ServerSaveTask on the UI thread, in that order, and finally raises
 * gameView.isCreatedObjects.
 */
package ru.bp.vp.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ru.bp.vp.R;
import ru.bp.vp.game.objects_game.Button;
import ru.bp.vp.game.objects_game.ButtonTransparent;
import ru.bp.vp.game.objects_game.Text;
import ru.bp.vp.game.objects_game.TextWithStroke;
import ru.melsaro.ui.UtilsBitmap;

/**
 * A one-shot Runnable whose only output is the state it writes into the GameView passed in; it
 * keeps no other data of its own, so running it twice would replace every object it built and
 * register a second set of buttons.
 */
public final class GameViewInitializer implements Runnable {

    /**
     * Внимание! Рабочий поток.
     */

    final GameView gameView;

    /**
     * Only stores the reference. The view must already hold its size fields, paints, button
     * collection, mainActivity and pokerMachine by the time run is called, because run reads all
     * of them without checks.
     */
    public GameViewInitializer(GameView gameView) {
        this.gameView = gameView;
    }

    /**
     * Every position below is a multiple of dValue or dY measured from the screen edges, so the
     * layout scales with the device. For example, with dValue = 10 the bottom row runs CASH OUT
     * 0..120, BET 130..350, five HELD 360..1500, BET MAX 1510..1730 and DRAW 1740..1960 px.
     */
    @Override
    public void run() {
        // Текущее значение высоты экрана
        float height = this.gameView.height;
        // Базовая единица размеров элементов
        float dValue = this.gameView.dValue;

        // Создаем кнопки

        // Кнопка CASH OUT
        this.gameView.buttonCashOut = new Button("cash_out",
                0.0f, height - dValue * 13.0f,
                dValue * 12.0f, dValue * 10.0f,
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.cash_out_unselected),
                        (int) (this.gameView.dValue * 12.0f), (int) (this.gameView.dValue * 10.0f), true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.cash_out_selected),
                        (int) (this.gameView.dValue * 12.0f), (int) (this.gameView.dValue * 10.0f), true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.cash_out_disabled),
                        (int) (this.gameView.dValue * 12.0f), (int) (this.gameView.dValue * 10.0f), true));
        // CASH OUT sits at the left edge with its top 13 dValue above the bottom and a height of
        // 10 dValue, so it ends 3 dValue above the bottom. Its three bitmaps, from the unselected,
        // selected and disabled drawables, are scaled to the same 12 by 10 dValue size as its
        // bounds.
        this.gameView.buttons.addButton(this.gameView.buttonCashOut);

        // Кнопка BET
        this.gameView.buttonBet = new Button("bet",
                this.gameView.dValue * 13.0f, this.gameView.height - (this.gameView.dValue * 12.0f),
                this.gameView.dValue * 22.0f, this.gameView.dValue * 11.0f,
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.bet_unselected),
                        (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.bet_selected),
                        (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.bet_disabled),
                        (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true));
        // BET starts at 13 dValue, one unit right of CASH OUT's 12 dValue width, and its 11 dValue
        // height from height - 12 dValue leaves a 1 dValue margin at the bottom; the other panel
        // buttons reuse this top, height and width.
        this.gameView.buttons.addButton(this.gameView.buttonBet);

        // Кнопки HELD
        Bitmap bitmapHeldUnselected = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                this.gameView.getResources(), R.drawable.held_unselected),
                (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true);
        // The three HELD bitmaps are decoded and scaled once here and the same Bitmap objects are
        // handed to all five HELD buttons, instead of decoding fifteen copies.
        Bitmap bitmapHeldSelected = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                        this.gameView.getResources(), R.drawable.held_selected),
                (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true);
        // Scaled to 22 by 11 dValue, matching the bounds given to each HELD button in the loop
        // below.
        Bitmap bitmapHeldDisabled = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                        this.gameView.getResources(), R.drawable.held_disabled),
                (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true);
        // Five slots, one per card position; the same count is used for the changer and card
        // arrays further down.
        this.gameView.buttonsHeld = new Button[5];
        // i runs 0..4, so ButtonManager.heldNames must hold at least five names or this loop
        // throws.
        for (int i = 0; i < 5; i++) {
            // x = dValue * (i * 23 + 36): with width 22 and step 23 each button is followed by a 1
            // dValue gap. With dValue = 10, i = 0 starts at 360 and i = 4 at 1280, ending at 1500,
            // just before BET MAX at 1510.
            this.gameView.buttonsHeld[i] = new Button(ButtonManager.heldNames[i],
                    this.gameView.dValue * (i * 23 + 36),
                    this.gameView.height - (this.gameView.dValue * 12.0f),
                    this.gameView.dValue * 22.0f, this.gameView.dValue * 11.0f,
                    bitmapHeldUnselected, bitmapHeldSelected, bitmapHeldDisabled);
            // Registered in index order, so the HELD buttons enter the collection left to right.
            this.gameView.buttons.addButton(this.gameView.buttonsHeld[i]);
        }

        // "Кнопка" представляющая экран автомата
        this.gameView.screen = new ButtonTransparent(
                "screen",
                0.0f,
                0.0f,
                (this.gameView.width / 8.0f) * 7.0f,
                this.gameView.height - this.gameView.ySizePanelButtons);
        // The invisible "screen" button covers the playing area from the top-left corner: 7/8 of
        // the width, and the full height minus ySizePanelButtons. With width 1600 that is 1400 px
        // wide, leaving the right 200 px column for the PROFILE..PROTECTION stack.
        this.gameView.buttons.addButton(this.gameView.screen);

        // Прозрачные кнопки для изменения карты
        this.gameView.buttonChangers = new ButtonTransparent[5];
        // One small transparent changer per card, using ButtonManager.changerNames, which likewise
        // needs five entries.
        for (int i = 0; i < 5; i++) {
            // x centres a 5 dY square on card i: cardsLeft + i * sizeCardW + sizeCardW / 2 - 2.5
            // dY. y puts its top 4 dY above the card's bottom edge (23 dY + sizeCardH), so 1 dY
            // hangs below the card. With dValue = 10, dY = 10, sizeCardW = 100 and sizeCardH =
            // 150, card 0's changer spans x 145..195 around centre 170, and y 340..390 against the
            // card's 230..380.
            this.gameView.buttonChangers[i] = new ButtonTransparent(
                    ButtonManager.changerNames[i],
                    (this.gameView.dValue * 12.0f) + i * (this.gameView.sizeCardW) +
                            (this.gameView.sizeCardW / 2.0f) - (this.gameView.dY * 5.0f / 2.0f),
                    this.gameView.sizeCardH + (this.gameView.dY * 23.0f) - (this.gameView.dY * 4.0f),
                    this.gameView.dY * 5.0f,
                    this.gameView.dY * 5.0f);
            // Changers are added before the card buttons built next, so they come earlier in
            // gameView.buttons than the cards they overlap.
            this.gameView.buttons.addButton(this.gameView.buttonChangers[i]);
        }

        // Прозрачные кнопки поверх карт
        this.gameView.buttonCards = new ButtonTransparent[5];
        // Transparent hit areas laid exactly over the five card images, named from
        // ButtonManager.cardNames.
        for (int i = 0; i < 5; i++) {
            // Cards start 12 dValue from the left, right of the 12 dValue SOUND VOLUME square, and
            // sit edge to edge with no gap; their top is at 23 dY, the same row the changers and
            // the stroked centre text are measured from.
            this.gameView.buttonCards[i] = new ButtonTransparent(
                    ButtonManager.cardNames[i],
                    (this.gameView.dValue * 12.0f) + i * this.gameView.sizeCardW,
                    this.gameView.dY * 23.0f,
                    this.gameView.sizeCardW,
                    this.gameView.sizeCardH);
            // Card i covers 12 dValue + i * sizeCardW through 12 dValue + (i + 1) * sizeCardW, so
            // the five cards end at 12 dValue + 5 * sizeCardW.
            this.gameView.buttons.addButton(this.gameView.buttonCards[i]);
        }

        // Кнопка YES
        this.gameView.buttonYes =  new ButtonTransparent(
                "arrow_yes",
                this.gameView.dValue * 44.0f - ((this.gameView.dValue * 22.0f) / 2.0f),
                (this.gameView.height - this.gameView.ySizePanelButtons) - this.gameView.dY - (this.gameView.dValue * 22.0f),
                this.gameView.dValue * 22.0f,
                this.gameView.dValue * 22.0f);
        // YES is a 22 dValue square centred horizontally at 44 dValue (left edge 33 dValue). Its
        // bottom is placed 1 dY above the screen area's lower edge, height - ySizePanelButtons. It
        // is transparent; its image is kept separately in bitmapArrowYes.
        this.gameView.buttons.addButton(this.gameView.buttonYes);

        // Кнопка NO
        this.gameView.buttonNo =  new ButtonTransparent(
                "arrow_no",
                this.gameView.dValue * 139.0f - ((this.gameView.dValue * 22.0f) / 2.0f),
                (this.gameView.height - this.gameView.ySizePanelButtons) - this.gameView.dY - (this.gameView.dValue * 22.0f),
                this.gameView.dValue * 22.0f,
                this.gameView.dValue * 22.0f);
        // NO mirrors YES on the same row, centred at 139 dValue, so with dValue = 10 it spans x
        // 1280..1500.
        this.gameView.buttons.addButton(this.gameView.buttonNo);

        // Кнопка BET MAX
        this.gameView.buttonBetMax = new Button("bet_max",
                this.gameView.dValue * 151.0f, this.gameView.height - (this.gameView.dValue * 12.0f),
                this.gameView.dValue * 22.0f, this.gameView.dValue * 11.0f,
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.bet_max_unselected),
                        (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.bet_max_selected),
                        (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.bet_max_disabled),
                        (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true));
        // BET MAX starts at 151 dValue, right after the last HELD button ends at 150 dValue, with
        // the same top, size and three-state bitmap scheme as BET.
        this.gameView.buttons.addButton(this.gameView.buttonBetMax);

        // Кнопка DRAW
        this.gameView.buttonDraw = new Button("draw",
                this.gameView.dValue * 174.0f, this.gameView.height - (this.gameView.dValue * 12.0f),
                this.gameView.dValue * 22.0f, this.gameView.dValue * 11.0f,
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.draw_unselected),
                        (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.draw_selected),
                        (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.draw_disabled),
                        (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 11.0f), true));
        // DRAW starts at 174 dValue and ends at 196 dValue, the right end of the bottom button
        // row.
        this.gameView.buttons.addButton(this.gameView.buttonDraw);

        // Кнопка INSERT COINS
        Bitmap bitmapInsertCoins = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.insert_coins),
                (int) (this.gameView.dValue * 38.0f), (int) (this.gameView.dValue * 17.0f), true);
        // INSERT COINS is right-aligned: x = width - bitmap width. Its bottom is placed at height
        // - 13 dValue, level with the top of CASH OUT. The position uses the int size of the
        // scaled bitmap while the bounds use the float 38 by 17 dValue.
        this.gameView.buttonInsertCoins = new Button("insert_coins",
                this.gameView.width - bitmapInsertCoins.getWidth(), this.gameView.height - (this.gameView.dValue * 13.0f) - bitmapInsertCoins.getHeight(),
                this.gameView.dValue * 38.0f, this.gameView.dValue * 17.0f,
                bitmapInsertCoins,
                bitmapInsertCoins,
                null);
        // The same bitmap is given for both the first and second image argument and null for the
        // third, unlike the three-image panel buttons.
        this.gameView.buttons.addButton(this.gameView.buttonInsertCoins);

        // Создание кнопки PROFILE
        this.gameView.buttonProfile = new Button("profile",
                this.gameView.width - ((this.gameView.width / 8.0f) / 2.0f) - (this.gameView.sizeButton / 2.0f), 0.0f,
                this.gameView.sizeButton, this.gameView.sizeButton,
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.profile_unselected),
                        (int) this.gameView.sizeButton, (int) this.gameView.sizeButton, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.profile_selected),
                        (int) this.gameView.sizeButton, (int) this.gameView.sizeButton, true),
                null);
        // PROFILE starts the right-hand column: x = width - width / 16 - sizeButton / 2 centres it
        // in the last eighth of the screen. With width 1600 and sizeButton 100 that gives x =
        // 1450, centred at 1500, at y = 0.
        this.gameView.buttons.addButton(this.gameView.buttonProfile);

        // Создание кнопки ROOM
        this.gameView.buttonRoom = new Button("room",
                this.gameView.width - ((this.gameView.width / 8.0f) / 2.0f) - (this.gameView.sizeButton / 2.0f), this.gameView.sizeButton,
                this.gameView.sizeButton, this.gameView.sizeButton,
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.room_unselected),
                        (int) this.gameView.sizeButton, (int) this.gameView.sizeButton, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.room_selected),
                        (int) this.gameView.sizeButton, (int) this.gameView.sizeButton, true),
                null);
        // Same column as PROFILE, one sizeButton lower; each following button steps down by
        // another sizeButton.
        this.gameView.buttons.addButton(this.gameView.buttonRoom);

        // Создание кнопки ACTIONS
        this.gameView.buttonActions = new Button("actions",
                this.gameView.width - ((this.gameView.width / 8.0f) / 2.0f) - (this.gameView.sizeButton / 2.0f), this.gameView.sizeButton * 2.0f,
                this.gameView.sizeButton, this.gameView.sizeButton,
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.actions_unselected),
                        (int) this.gameView.sizeButton, (int) this.gameView.sizeButton, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.actions_selected),
                        (int) this.gameView.sizeButton, (int) this.gameView.sizeButton, true),
                null);
        // Third slot of the right column, top at 2 * sizeButton.
        this.gameView.buttons.addButton(this.gameView.buttonActions);

        // Создание кнопки TOP
        this.gameView.buttonTop = new Button("top",
                this.gameView.width - ((this.gameView.width / 8.0f) / 2.0f) - (this.gameView.sizeButton / 2.0f), this.gameView.sizeButton * 3.0f,
                this.gameView.sizeButton, this.gameView.sizeButton,
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.top_unselected),
                        (int) this.gameView.sizeButton, (int) this.gameView.sizeButton, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.top_selected),
                        (int) this.gameView.sizeButton, (int) this.gameView.sizeButton, true),
                null);
        // Fourth slot, top at 3 * sizeButton.
        this.gameView.buttons.addButton(this.gameView.buttonTop);

        // Создание кнопки PROTECTION
        this.gameView.buttonProtection = new ButtonTransparent("protection",
                this.gameView.width - ((this.gameView.width / 8.0f) / 2.0f) - (this.gameView.sizeButton / 2.0f), this.gameView.sizeButton * 4.0f,
                this.gameView.sizeButton, this.gameView.sizeButton);
        // PROTECTION takes the fifth slot (top at 4 * sizeButton) as a transparent button with
        // only a name and bounds, so its two images are stored on gameView below instead of inside
        // the button.
        this.gameView.buttons.addButton(this.gameView.buttonProtection);

        // Bitmap для кнопки PROTECTION
        this.gameView.bitmapProtectionSelected = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.protection_selected),
                (int) this.gameView.sizeButton, (int) this.gameView.sizeButton, true);
        // Both PROTECTION images are scaled to sizeButton square, the same size as the button's
        // bounds.
        this.gameView.bitmapProtectionUnselected = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.protection_unselected),
                (int) this.gameView.sizeButton, (int) this.gameView.sizeButton, true);

        // Создание кнопки SOUND VOLUME
        this.gameView.buttonSoundVolume = new Button("sound_volume",
                0.0f, 0.0f,
                this.gameView.dValue * 12.0f, this.gameView.dValue * 12.0f,
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.sound_volume_unselect),
                        (int) (this.gameView.dValue * 12.0f), (int) (this.gameView.dValue * 12.0f), true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.sound_volume_select),
                        (int) (this.gameView.dValue * 12.0f), (int) (this.gameView.dValue * 12.0f), true),
                null);
        // SOUND VOLUME is a 12 dValue square in the top-left corner, exactly filling the 12 dValue
        // margin left of the first card.
        this.gameView.buttons.addButton(this.gameView.buttonSoundVolume);

        // Создание Bitmap для смены карты
        this.gameView.bitmapChanger = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.changer),
                (int) (this.gameView.dY * 5.0f), (int) (this.gameView.dY * 5.0f), true);

        // Создание Bitmap с увеличительным стеклом
        this.gameView.bitmapMagnifier = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.magnifier),
                (int) (this.gameView.dY * 5.0f), (int) (this.gameView.dY * 5.0f), true);

        // Bitmap для INSERT COINS
        this.gameView.bitmapInsertCoinsText = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.insert_coins_text),
                (int) (this.gameView.dValue * 26.0f), (int) (this.gameView.dValue * 12.0f), true);

        // Bitmap с изображением открытой карты
        this.gameView.bitmapCardShow = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.card_show),
                (int) this.gameView.sizeCardW, (int) this.gameView.sizeCardH, true);
        // Bitmap с изображением закрытой карты
        this.gameView.bitmapCardHide = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.card_hide),
                (int) this.gameView.sizeCardW, (int) this.gameView.sizeCardH, true);
        // Создаем Bitmap карт
        this.gameView.bitmapJ_bubi = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.j_bubi),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        // The sixteen picture bitmaps, one for each pairing of J, Q, K and A with the four
        // resource suffixes, are all scaled to 17 by 17 dValue, smaller than a card, unlike
        // bitmapCardShow and bitmapCardHide, which match sizeCardW by sizeCardH.
        this.gameView.bitmapJ_c = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.j_c),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapJ_kr = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.j_kr),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapJ_p = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.j_p),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapQ_bubi = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.q_bubi),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapQ_c = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.q_c),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapQ_kr = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.q_kr),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapQ_p = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.q_p),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapK_bubi = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.k_bubi),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapK_c = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.k_c),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapK_kr = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.k_kr),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapK_p = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.k_p),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapA_bubi = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.a_bubi),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapA_c = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.a_c),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapA_kr = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.a_kr),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);
        this.gameView.bitmapA_p = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.a_p),
                (int) (this.gameView.dValue * 17.0f), (int) (this.gameView.dValue * 17.0f), true);

        // Создаем Bitmap для стрелочек
        this.gameView.bitmapArrowYes = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.arrow_yes),
                (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 22.0f), true);
        // Both arrow images are scaled to 22 by 22 dValue, the same square as the YES and NO hit
        // areas.
        this.gameView.bitmapArrowNo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.arrow_no),
                (int) (this.gameView.dValue * 22.0f), (int) (this.gameView.dValue * 22.0f), true);

        // Создаем Bitmap для трещины на экране автомата
        this.gameView.bitmapCrackedScreen = UtilsBitmap.createBitmapCrackedScreen(
                (this.gameView.width / 8.0f) * 7.0f, this.gameView.height - this.gameView.ySizePanelButtons,
                (int) ((this.gameView.width / 8.0f) * 7.0f), (int) (this.gameView.height - this.gameView.ySizePanelButtons));

        // Создаем Bitmap для руки
        this.gameView.bitmapHand = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.gameView.getResources(), R.drawable.hand),
                (int) (this.gameView.width / 2.0f), (int) ((this.gameView.width / 2.0f) / 3.0f * 2.0f), true);

        // Создание текста с стандартным отображением
        this.gameView.textLabelLeft = new Text("text_label_left",
                "COINS", this.gameView.dValue * 12.0f,
                this.gameView.height - this.gameView.ySizePanelButtons - this.gameView.dY * 3.0f,
                this.gameView.dValue / 2.0f,
                this.gameView.paintTextLeftNormalWhite,
                this.gameView.paintTextLeftNormalBlack,
                true);
        // "IN" shares x = 12 dValue with the "COINS" label but sits 2 dY lower: labels are at
        // screen bottom - 3 dY and values at screen bottom - dY, where screen bottom is height -
        // ySizePanelButtons. The left-aligned paint pair keeps both lines flush with the cards'
        // left edge.
        this.gameView.textLeft = new Text("text_left",
                "IN", this.gameView.dValue * 12.0f,
                this.gameView.height - this.gameView.ySizePanelButtons - this.gameView.dY,
                this.gameView.dValue / 2.0f,
                this.gameView.paintTextLeftNormalWhite,
                this.gameView.paintTextLeftNormalBlack,
                true);
        // Centre texts use x = width * 7 / 16, the midpoint of the 7/8-wide screen area, with the
        // centre-aligned paints; with width 1600 that is 700.
        this.gameView.textLabelCenter = new Text("text_label_center",
                "WINNER", (this.gameView.width / 8.0f) * 7.0f / 2.0f,
                this.gameView.height - this.gameView.ySizePanelButtons - this.gameView.dY * 3.0f,
                this.gameView.dValue / 2.0f,
                this.gameView.paintTextCenterNormalWhite,
                this.gameView.paintTextCenterNormalBlack,
                true);
        // Value line under the centre label, on the same 2 dY lower row as the other value texts.
        this.gameView.textCenter = new Text("text_center",
                "PAID", (this.gameView.width / 8.0f) * 7.0f / 2.0f,
                this.gameView.height - this.gameView.ySizePanelButtons - this.gameView.dY,
                this.gameView.dValue / 2.0f,
                this.gameView.paintTextCenterNormalWhite,
                this.gameView.paintTextCenterNormalBlack,
                true);
        // Right texts are anchored at 171 dValue with the right-aligned paints.
        this.gameView.textLabelRight = new Text("text_label_right",
                "CREDIT", this.gameView.dValue * 171.0f,
                this.gameView.height - this.gameView.ySizePanelButtons - this.gameView.dY * 3.0f,
                this.gameView.dValue / 2.0f,
                this.gameView.paintTextRightNormalWhite,
                this.gameView.paintTextRightNormalBlack,
                true);
        // Starts as "0"; it shares the right-aligned anchor at 171 dValue with its label.
        this.gameView.textRight = new Text("text_right",
                "0", this.gameView.dValue * 171.0f,
                this.gameView.height - this.gameView.ySizePanelButtons - this.gameView.dY,
                this.gameView.dValue / 2.0f,
                this.gameView.paintTextRightNormalWhite,
                this.gameView.paintTextRightNormalBlack,
                true);

        // Создание текста с обводкой
        this.gameView.textWithStrokeCenter = new TextWithStroke("text_center",
                "PLAY 100 COINS", (this.gameView.width / 8.0f) * 7.0f / 2.0f,
                (this.gameView.dY * 23.0f) + (this.gameView.sizeCardH / 2.0f) + this.gameView.sizeTextBig / 2.0f - (this.gameView.sizeTextBig / 7.0f),
                this.gameView.dValue / 2.0f,
                this.gameView.paintFill,
                this.gameView.paintStroke,
                this.gameView.paintShadow);
        // The three rule lines sit 2 dY apart (11, 13, 15 dY), all centred on the screen area. The
        // stroked "PLAY 100 COINS" just above is vertically centred on the card row: its y adds
        // half the card height and half sizeTextBig to the 23 dY card top, then subtracts
        // sizeTextBig / 7.
        this.gameView.textIf0 = new Text("text_if_0",
                "IF SELECTED CARD BEATS DEALERS", (this.gameView.width / 8.0f) * 7.0f / 2.0f,
                this.gameView.dY * 11.0f,
                this.gameView.dValue / 2.0f,
                this.gameView.paintTextCenterNormalWhite,
                this.gameView.paintTextCenterNormalBlack,
                true);
        // Second rule line, 2 dY below the first.
        this.gameView.textIf1 = new Text("text_if_1",
                "PLAYERS WINS", (this.gameView.width / 8.0f) * 7.0f / 2.0f,
                this.gameView.dY * 13.0f,
                this.gameView.dValue / 2.0f,
                this.gameView.paintTextCenterNormalWhite,
                this.gameView.paintTextCenterNormalBlack,
                true);
        // Third rule line, at 15 dY.
        this.gameView.textIf2 = new Text("text_if_2",
                "ACE IS HIGHEST, TWO IS LOWEST.", (this.gameView.width / 8.0f) * 7.0f / 2.0f,
                this.gameView.dY * 15.0f,
                this.gameView.dValue / 2.0f,
                this.gameView.paintTextCenterNormalWhite,
                this.gameView.paintTextCenterNormalBlack,
                true);
        // "DOUBLE UP TO 20000" is placed at 19 dY, between the rule lines ending at 15 dY and the
        // card row starting at 23 dY, drawn with the fill, stroke and shadow paints.
        this.gameView.textWithStrokeUp = new TextWithStroke("text_up",
                "DOUBLE UP TO 20000", (this.gameView.width / 8.0f) * 7.0f / 2.0f,
                this.gameView.dY * 19.0f,
                this.gameView.dValue / 2.0f,
                this.gameView.paintFill,
                this.gameView.paintStroke,
                this.gameView.paintShadow);

        // Создаем текст CREDIT
        this.gameView.textWithStrokeLabelCredit = new TextWithStroke("text_label_credit",
                "CREDIT", (this.gameView.width / 8.0f) * 7.0f / 2.0f,
                (this.gameView.dY * 4.0f),
                this.gameView.dValue / 2.0f,
                this.gameView.paintFill,
                this.gameView.paintStroke,
                this.gameView.paintShadow);
        // The credit value sits 4 dY below its "CREDIT" label (4 dY and 8 dY), both centred on the
        // screen area and starting at "0".
        this.gameView.textWithStrokeCredit = new TextWithStroke("text_credit",
                "0", (this.gameView.width / 8.0f) * 7.0f / 2.0f,
                (this.gameView.dY * 8.0f),
                this.gameView.dValue / 2.0f,
                this.gameView.paintFill,
                this.gameView.paintStroke,
                this.gameView.paintShadow);

        // Инициализируем свойства кнопок
        this.gameView.pokerMachine.setPropertiesButtons();

        // Постановка задачи в очереди основного потока приложения
        final GameView gameView = this.gameView;
        // runOnUiThread either runs the task at once on the UI thread or queues it there, so the
        // dialog task always runs before the ServerSaveTask posted next. This happens after
        // setPropertiesButtons, which therefore sees every object created above.
        this.gameView.mainActivity.runOnUiThread(new Runnable() {
            // The local final copy of the view captured here is the same object as this.gameView.
            @Override
            public void run() {
                // Shows a fixed info dialog with a title, a message and null for the third
                // argument.
                gameView.showInfoMessageDialog("Сохранение!",
                        "Сохранение предыдущей попытки игры!", null);
            }
        });
        // Hands this initializer and 0 to ServerSaveTask. Because the task is queued, it may start
        // on the UI thread before the flag below is raised.
        this.gameView.mainActivity.runOnUiThread(new ServerSaveTask(this, 0));

        // Set only after every button, bitmap and text above has been assigned and both UI tasks
        // have been posted, so it marks the end of construction, not the completion of those
        // tasks.
        this.gameView.isCreatedObjects = true;
    }
}
