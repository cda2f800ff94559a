package ru.bp.vp.game.objects_game;

/**
 * If update() is called each frame, it restarts the timer every blink ms. With blink 500 and
 * period 250, check() is then true about half the time.
 */
public class Blink {
    //timeBlink - время, когда начали блинковать. blink - период мигания. period - сколько миллисекунд блинковать
    long timeBlink, blink, period;

    public Blink(long blink, long period){
        this.blink = blink;
        this.period = period;
        timeBlink = System.currentTimeMillis();
    }

    public boolean check(){
        return (System.currentTimeMillis() - timeBlink < period);
    }

    public void update(){
        if (System.currentTimeMillis() - timeBlink > blink)
            timeBlink = System.currentTimeMillis();
    }
}
