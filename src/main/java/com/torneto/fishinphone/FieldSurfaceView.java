package com.torneto.fishinphone;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

/**
 * Это вью поверх экрана, которое отображает движение животного.
 * Service запускает это вью и передает необходимые параметры
 * по задержке времени показа
 * звуку
 * направлении движения
 */


public class FieldSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private DrawThread drawThread;

    private long startTime;
    boolean landscape; // получаем флаг в методе surfaceChanged(), для определения ориентации экрана
    private float fishScale = 0;
    private String filePrefix = "fish_";
    private Random random = new Random();
    private long animStart = -1;
    int frameIndex = -1;
    Bitmap frame = null;
    boolean flip = false; // если true то делаем зеркальное отражение фрейма

    private int rotation = 0;
    boolean horizontal = true;

    int delayIndex; //задержка старта анимации (индекс массива)
    int delayTime; // задержка времени старта

    MediaPlayer mMediaPlayer;

    int offset = Integer.MIN_VALUE;
    boolean toggle = false;
    private boolean alternate = true;
    private boolean reverse = false;

    Context mContext;
    Resources mResources;
    SurfaceHolder holder;
    Matrix matrix;

    public FieldSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FieldSurfaceView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // add our self as a callback for the SurfaceHolder
        holder = getHolder();
        holder.addCallback(this);
        mResources = context.getResources();
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        matrix = new Matrix();
    }

    public void setFishSize (int percent){
        // Example: 50 percent gives a scale factor of 1.5.
        fishScale = 1 + (float)percent/100;
    }

    @Override
    public void draw(Canvas canvas) {

        int targetIndex;
        // The surface is translucent and on top, so each frame clears to transparent instead of
        // painting a background.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        long now=System.currentTimeMillis(); // текущее время

        if (now >= startTime) { // старт после назначенной задержки

            if (animStart==-1) {  // первый запуск анимации
                animStart = System.currentTimeMillis(); // начало анимации;
                rotation = Integer.MIN_VALUE;
                updateOrientation(); // устанавливаем горизонтальность или вертикальность начала движения животного

            }

            // 50 мс=0.05 сек*361 = 18  сек
            targetIndex = (int) (System.currentTimeMillis() - animStart) / 50;

            // индекс фрейма (анимация)
            // если пришло время поменять направление ориентации анимации
            if (targetIndex > 361) {
                // After the last frame, the cycle restarts mirrored and with a fresh orientation.
                // Offset and rotation are reset to the sentinel so they are recomputed for the new
                // path.
                animStart = System.currentTimeMillis(); //сброс начального времени анимации;
                targetIndex = 0;
                flip = !flip; // если до смены было отражение - убираем его; если его не было -добавляем
                rotation = Integer.MIN_VALUE;
                offset = Integer.MIN_VALUE;
                updateOrientation(); // изменяем ориентацию движения горизонтально / вертикально
            }

            if (targetIndex < 0) {
                targetIndex = 0;
            }

            if (targetIndex != frameIndex) {

                frameIndex = targetIndex;
                //берем имя из ресурсов и установливаем  фрейм
                if (frameIndex >= 0 && frameIndex < 361) {
                    int framesID = mResources.getIdentifier(filePrefix + frameIndex, "drawable", mContext.getPackageName());
                    frame = BitmapFactory.decodeResource(mResources, framesID);
                    if (frame != null) {
                        float canvasW = getWidth();
                        float canvasH = getHeight();
                        float frameW = frame.getWidth();
                        float frameH = frame.getHeight();

                        matrix.reset();
                        if (flip) {
                            matrix.preScale(-1f, 1f, frameW / 2, frameH / 2);
                        }
                        int translateX = 0;
                        int translateY = 0;

                        float scale;
                        if (landscape) { // ландшафт
                            // The scale fits the frame's shorter relative side to the canvas, then
                            // fishScale enlarges it. With size percent 0 the factor is 1.
                            if (frameW / canvasW > frameH / canvasH) {
                                scale = canvasH / frameH; //находим коэфф уменьшения картинки
                            } else {
                                scale = canvasW / frameW;
                            }
                            scale = scale * fishScale; // получили коэффициент увеличения картинки
                            // получить размеры новых границ/размеров изображения для центровки
                            frameW = frameW * scale;
                            frameH = frameH * scale;
                            if (horizontal) {  //movemment from top to bottom or from bottom to top
                                translateX = (int) (frameW - canvasH) / 2;
                                if (offset == Integer.MIN_VALUE) {
                                    try {
                                        // The random lane spans the room left beside the frame. If
                                        // the frame is at least as large as the canvas, nextInt
                                        // gets a bound of 0 or less and throws, so the lane falls
                                        // back to 0.
                                        offset = random.nextInt((int) (canvasW - frameH));
                                    } catch (IllegalArgumentException e) {
                                        offset = 0;
                                    }
                                }

                                if (rotation == Integer.MIN_VALUE) {
                                    rotation = computeRotation((int) canvasH,frameW,frameH);
                                }

                                // порядок: скалим-поворачиваем-двигаем
                                matrix.postScale(scale, scale);
                                matrix.postRotate(-90);
                                matrix.postTranslate(0, (translateX + canvasH));

                                if (rotation != 0) {
                                    matrix.postRotate(rotation, frameH / 2, canvasH / 2);
                                }
                                matrix.postTranslate(offset, 0);

                            } else {   //movemment from left to right or from right to left
                                translateX = (int) (frameW - canvasW) / 2;
                                translateY = (int) (frameH - canvasH) / 2;

                                if (rotation == Integer.MIN_VALUE) {
                                    rotation = computeRotation((int) canvasW,frameW,frameH);
                                }

                                matrix.postScale(scale, scale);
                                matrix.postTranslate(-translateX, -translateY);

                                if (rotation != 0) {
                                    matrix.postRotate(rotation, canvasW / 2, canvasH / 2);
                                }
                            }

                        } else { // участок для портретной ориентации экрана.

                            // Portrait mirrors the landscape logic with the canvas axes swapped,
                            // because the frames are drawn for landscape.
                            if (frameW / canvasH > frameH / canvasW) {
                                scale = canvasW / frameH;

                            } else {
                                scale = canvasH / frameW;
                            }
                            scale = scale * fishScale;

                            frameW = frameW * scale; // получили ширину изображения после масштабирования
                            frameH = frameH * scale;// получили высоту изображения после масштабирования

                            if (horizontal) {  //movemment from left to right or from right to left
                                translateX = (int) (frameW - canvasW) / 2;
                                if (offset == Integer.MIN_VALUE) {
                                    try {
                                        offset = random.nextInt((int) (canvasH - frameH));  // находим случайное смещение по оси Y
                                    } catch (IllegalArgumentException e) {
                                        offset = 0;
                                    }
                                }

                                if (rotation == Integer.MIN_VALUE) {
                                    rotation = computeRotation((int) canvasW,frameW,frameH);
                                }
                                matrix.postScale(scale, scale); // коэфф сжатия
                                if (rotation != 0) {
                                    matrix.postRotate(rotation, frameW / 2, frameH / 2);
                                }
                                matrix.postTranslate(-translateX, offset); // смещаем по Х для центровки и по случайному смещению вверх-вниз
                            } else {   //movemment from top to bottom or from bottom to top


                                translateX = (int) (frameW - canvasH) / 2;
                                translateY = (int) (frameH - canvasW) / 2;

                                if (rotation == Integer.MIN_VALUE) {
                                    rotation = computeRotation((int) canvasH,frameW,frameH);
                                }

                                matrix.postScale(scale, scale);

                                // The frame is rotated +90 to move vertically. The translate then
                                // brings the rotated image back into view and centers it before
                                // the tilt.
                                matrix.postRotate(90);

                                matrix.postTranslate(translateY + canvasW, -translateX); // смещаем повернутое изображение для центровки
                                if (rotation != 0) {
                                    matrix.postRotate(rotation, canvasW / 2, canvasH / 2);
                                }

                            }
                        }
                    }
                }
            }


            if (frame != null) {
                canvas.drawBitmap(frame, matrix, null);

            }
        }
    }

    private void updateOrientation (){
        // When both options are set, the direction alternates each cycle. With alternate alone the
        // fish always moves vertically, and with neither it moves horizontally; setOptions never
        // leaves both false.
        if (reverse && alternate) {
            toggle = !toggle;
            horizontal = toggle;
        } else {
            if (alternate) {// 1 0
                horizontal = false;
            } else {
                horizontal = true; // 0 1
            }
        }
    }

    private int computeRotation (int size, float frameW, float frameH){
        int rotation;
        // если изображение не шире кадра, угол поворота нулевой
        if (size + 5 >= frameW) {
            return 0;

        } else {
            rotation = random.nextInt(20) - 10; // возвращает от 0 до 19, в итоге  от -10 до 9
            double a = size / 2;
            double c = Math.sqrt(Math.pow(frameH, 2) + Math.pow(frameW, 2)) / 2;
            double d = Math.sqrt(Math.abs(Math.pow(c, 2) - Math.pow(a, 2)));
            double maxRotationRadians = Math.atan(d / (size / 2));
            double maxRotationDegrees = Math.toDegrees(maxRotationRadians)
                    - Math.toDegrees(Math.atan((frameH / 2) / (frameW / 2)));
            if (Math.abs(rotation) > maxRotationDegrees) {
                rotation = (int) ((rotation > 0 ? 1 : -1) * maxRotationDegrees);
            }
        }

        return rotation;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Rendering is stopped and the thread is joined before the surface is released, so draw
        // never touches a destroyed surface.
        drawThread.setRunning(false); // делаем останов рисования
        try {
            drawThread.join(); // ждем завершения потока
        } catch (InterruptedException e) {
        }
        drawThread = null;

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        System.gc();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // получаем высоту и ширину экрана, сравниваем. таким образом, получаем флаг ориентации
        landscape = width > height;

        //в зависимости от разрешения экрана устанавливаем префикс для имени файла с кадром анимации
        if (width * height <= 563200) {
            filePrefix = "low_fish_";
        } else {
            filePrefix = "fish_";
        }


    }

    // установка из Сервиса таймаута
    public void setDelay(int delayIndex, int delayTime) {
        this.delayIndex = delayIndex;
        this.delayTime = delayTime;
    }

    public void setOptions(boolean alternate, boolean reverse) {
        // Turning off both options is treated as alternate.
        this.alternate = alternate || (!alternate && !reverse);
        this.reverse = reverse;
    }

    public void playSound(Context context, boolean soundOn) { // Если true, то воспроизводим ресурс
        if (soundOn) {
            mMediaPlayer = MediaPlayer.create(context, R.raw.sound1);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        /*
         * Create and run the thread that animates the fish
         */
        startTime = System.currentTimeMillis();
        if (delayIndex == 1) {
            startTime += 10 * 1000; // 10 sec delay
        } else if (delayIndex == 2) {
            // delayIndex 0 starts immediately, 1 waits 10 s, and 2 waits the user-chosen number of
            // seconds.
            startTime += delayTime * 1000; // delay in seconds set by user
        }

        drawThread = new DrawThread(); //создаем новый thread только внутри виджета анимации
        drawThread.setRunning(true); // для управления процессом отрисовки
        drawThread.start();


    }

    public class DrawThread extends Thread {
        private volatile boolean running = false;

        public void setRunning(boolean run) {
            running = run;
            DebugLog.log("FieldSurfaceView: BugThread.setRunnable() Run in thred is set to " + running);
        }

        @Override
        public void run() {
            while (running) {
                Canvas c = null;
                try {
                    c = holder.lockCanvas(null); // получаем Canvas для рисования
                    if (c != null) {
                        // The lock serializes drawing against other code that synchronizes on the
                        // same holder.
                        synchronized (holder) {  // экслюзивный доступ к ресурсу
                            draw(c); // перерисовываем кадр
                        }
                    }
                } finally {
                    // Unlocking happens in finally so a throw inside draw still releases the
                    // canvas.
                    if (c != null) {
                        holder.unlockCanvasAndPost(c); // отрисовываем кадр на экране;
                    }
                }
            }
        }
    }

    /**
     * This only signals the loop; it does not wait for it to end.
     */
    public void stopDrawing() {
        DebugLog.log("FieldSurfaceView: stopDrawingThread() thread == null "+(drawThread==null));
        if (drawThread!=null) {
            drawThread.setRunning (false);
        }

    }
}
