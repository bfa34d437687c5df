package com.solvolor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Results screen. Lays every count still to place (slot 4 of list) out on new sheets, draws each
 * sheet to a JPEG in the cache dir and lists the sheets, the hand-laid ones first, with the order
 * summary. A tap on a sheet opens it in Main4Activity; Export goes to Main22Activity; Recalculate
 * goes back to MainActivity with RE.
 */
public class Main2Activity extends AppCompatActivity {

    final String ATTRIBUTE_NAME_picture = "picture"; //ключи данных строки листа
    final String ATTRIBUTE_NAME_title = "title";
    final String ATTRIBUTE_NAME_text = "text";

    /**
     * Sheet height (y axis), sheet length (x axis), clamp shift and clearance, in mm or in inches
     * times 254.
     */
    int H, L, z, d, permission;
    /**
     * Sheets laid by hand in MainActivityManual. Their pictures (listNlist) and summary lines
     * (listText) come ready; startMarker marks a start from MainActivity, which sends none.
     */
    int nList;
    Boolean inchMode, startMarker;
    ArrayList<String> listNlist = new ArrayList<>();
    ArrayList<String> listText = new ArrayList<>();
    ArrayList<String> dimensionsInch = new ArrayList<>();

    /**
     * The records as received, 14 ints each: [0] id, [1] count placed by hand, [2] height, [3]
     * length, [4] count to place, [5] grain flag, [6..13] edges A1..A4, B1..B4. They go to the
     * export unchanged. listWork is the copy whose slot 4 counts are booked off by the layout.
     */
    ArrayList<Integer> list;
    ArrayList<Integer> listWork;

    /**
     * One entry per automatic sheet, in order: the pieces placed on it as LayoutDetails records
     * (id, left, top, right, bottom, 0 once booked off, four a-values, four b-values).
     */
    ArrayList<ArrayList<Integer>> sheets = new ArrayList<>();
    /**
     * One entry per automatic sheet: its main free zones as x0, y0, x1, y1, the first being the
     * whole zone (z, z, L - z, H - z).
     */
    ArrayList<ArrayList<Integer>> sheetPoints = new ArrayList<>();
    /**
     * One entry per automatic sheet: the last free zone {x0, y0, x1, y1}, drawn as the grey box.
     */
    ArrayList<int[]> sheetBoxes = new ArrayList<>();
    /**
     * Direction (1..4) of the last main block of the last sheet: 1 and 2 use the zone up along
     * the height, 3 and 4 along the length.
     */
    int lastNapr;

    /**
     * One entry per distinct sheet, hand-laid first: cache file name, title, summary line.
     */
    ArrayList<String> fnames = new ArrayList<>();
    ArrayList<String> sheetTitle = new ArrayList<>();
    ArrayList<String> sheetDetailList = new ArrayList<>();
    String countSheet;
    String[] itog;

    Bitmap blueBitmap, greenBitmap, redBitmap, magentaBitmap, cianBitmap, goldBitmap;
    ListView lvSheets;
    TextView tvCountOfSheet, tvItog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        lvSheets = findViewById(R.id.lvSheets);
        tvCountOfSheet = findViewById(R.id.tvCountOfSheet);
        tvItog = findViewById(R.id.tvItog);

        blueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blue);
        greenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.green);
        redBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red);
        magentaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magenta);
        cianBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cian);
        goldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gold);

        //извлечение переменных из интента
        Intent intent = getIntent();
        H = intent.getIntExtra("hImport", 0);
        L = intent.getIntExtra("lImport", 0);
        z = intent.getIntExtra("zImport", 0);
        d = intent.getIntExtra("dImport", 0);
        permission = intent.getIntExtra("permission", 0);
        inchMode = intent.getBooleanExtra("inchMode", false);
        startMarker = intent.getBooleanExtra("startMarker", false);
        list = new ArrayList<>(intent.getIntegerArrayListExtra("list"));
        if (inchMode) {
            dimensionsInch = intent.getStringArrayListExtra("listDimensionsInch");
        }

        // From MainActivity nothing is laid by hand (slot 1 is 0); from MainActivityManual slot 1
        // is the count placed by hand and its sheets come ready.
        if (!startMarker) {
            nList = intent.getIntExtra("nList", 0);
            listNlist = intent.getStringArrayListExtra("listNlist");
            listText = intent.getStringArrayListExtra("listText");
        }

        listWork = new ArrayList<>(list);

        layoutSheets();
        createSheetsToShow();
        createItog();
        showSheets();
    }

    //------------РАСКРОЙ ВСЕХ ОСТАВШИХСЯ ДЕТАЛЕЙ ПО НОВЫМ ЛИСТАМ------------
    void layoutSheets() {
        while (countLeft() > 0) {
            ArrayList<Integer> placed = new ArrayList<>();
            ArrayList<Integer> points = new ArrayList<>();
            // свободная зона нового листа - лист без смещения зажима
            int[] box = zona(z, z, L - z, H - z, placed, points);
            // лист, на который ничего не легло, завершает раскрой
            if (placed.size() == 0) break;
            sheets.add(placed);
            sheetPoints.add(points);
            sheetBoxes.add(box);
        }
    }

    /**
     * Fills the free zone block after block: MaxSquare picks the part and direction, LayoutDetails
     * appends the block to placed, Subtraction books it off, Zona2 gives the zone after the block
     * and List1 the strip beside the block (right of its rows, below its columns; MaxSquare fills
     * whole rows and columns, or a single part one), which is filled the same way. Main
     * zones go to points (null for the rests). Returns the zone in which nothing fits any more.
     */
    int[] zona(int x0, int y0, int x1, int y1, ArrayList<Integer> placed, ArrayList<Integer> points) {
        while (true) {
            if (points != null) {
                points.add(x0);
                points.add(y0);
                points.add(x1);
                points.add(y1);
            }
            // {id, направление, площадь блока}
            int[] choice = MaxSquare.choice(x0, y0, x1, y1, d, listWork, 1);
            if (choice[1] == 0) return new int[]{x0, y0, x1, y1};

            int i = 0;
            while (listWork.get(i) != choice[0]) i = i + 14;

            LayoutDetails.det(x0, y0, x1, y1, choice[0], listWork.get(i + 2), listWork.get(i + 3), d, choice[1], choice[2], placed,
                    listWork.get(i + 6), listWork.get(i + 7), listWork.get(i + 8), listWork.get(i + 9),
                    listWork.get(i + 10), listWork.get(i + 11), listWork.get(i + 12), listWork.get(i + 13));
            Subtraction.details(placed, listWork);

            // следующая зона за блоком - по последней детали блока, до добавления других деталей
            ArrayList<Integer> next = new ArrayList<>();
            Zona2.zona2(placed, next, x0, y0, x1, y1, choice[1], d);
            // остаток рядом с блоком: справа от его рядов (1, 2) или под его столбцами (3, 4) -
            // ряды и столбцы блока полные, кроме единственного
            int[] rest = List1.list1(placed, x0, y0, x1, y1, choice[1], d);
            if (points != null) lastNapr = choice[1];

            zona(rest[0], rest[1], rest[2], rest[3], placed, null);

            x0 = next.get(0);
            y0 = next.get(1);
            x1 = next.get(2);
            y1 = next.get(3);
        }
    }

    int countLeft() {
        int n = 0;
        for (int i = 0; i < listWork.size(); i = i + 14) {
            n = n + listWork.get(i + 4);
        }
        return n;
    }

    //------------КАРТИНКИ, ЗАГОЛОВКИ И СТРОКИ ЛИСТОВ------------
    void createSheetsToShow() {
        String PCS = getApplicationContext().getString(R.string.pcs);
        String TO = getApplicationContext().getString(R.string.to);
        String X = getApplicationContext().getString(R.string.x);
        String SHEET = getApplicationContext().getString(R.string.sheet);
        String SHEETS = getApplicationContext().getString(R.string.sheets);

        // индексы первых листов из одинаковых подряд; ручные листы все разные
        ArrayList<String> firstIndex = new ArrayList<>();
        for (int c = 0; c < nList; c++) {
            firstIndex.add(Integer.toString(c));
            fnames.add(listNlist.get(c));
            sheetDetailList.add(listText.get(c));
        }

        for (int c = 0; c < sheets.size(); c++) {
            ArrayList<Integer> placed = sheets.get(c);
            if (c > 0 && placed.equals(sheets.get(c - 1))) continue;
            firstIndex.add(Integer.toString(nList + c));

            int[] box = sheetBoxes.get(c);
            // Graph делит в дюймах списки на месте - отдаем копии
            Bitmap bitmap = Graph.graph(H, L, z, new ArrayList<>(placed),
                    blueBitmap, greenBitmap, redBitmap, magentaBitmap, cianBitmap, goldBitmap,
                    box[2], box[0], box[3], box[1], new ArrayList<>(sheetPoints.get(c)), d, dimensionsInch, inchMode);

            //сохраняем картинку листа в кэш
            String cS = (c + 1) + "auto";
            fnames.add(cS);
            try {
                File file = new File(getApplicationContext().getCacheDir(), cS);
                FileOutputStream fOut = new FileOutputStream(file);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                fOut.write(stream.toByteArray());
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //строка листа: "B x A – n pcs" по каждой детали, лежащей на листе
            ArrayList<String> listChainRemade = new ArrayList<>();
            for (int i = 0; i < list.size(); i = i + 14) {
                int coincidence = 0;
                for (int k = 0; k < placed.size(); k = k + 14) {
                    if (placed.get(k).equals(list.get(i))) coincidence++;
                }
                if (coincidence != 0) {
                    String bDimension, aDimension;
                    if (!inchMode) {
                        bDimension = Integer.toString(list.get(i + 2));
                        aDimension = Integer.toString(list.get(i + 3));
                    } else {
                        bDimension = NameGetterInch.inchDimension(list.get(i), list.get(i + 2), dimensionsInch);
                        aDimension = NameGetterInch.inchDimension(list.get(i), list.get(i + 3), dimensionsInch);
                    }
                    listChainRemade.add(bDimension + X + aDimension + TO + coincidence + PCS);
                }
            }
            sheetDetailList.add(listChainRemade.toString());
        }

        TitleCreator.titleCreator(firstIndex, sheetTitle, nList + sheets.size(), SHEET, SHEETS, TO, 0);
    }

    //------------ИТОГИ РАСКРОЯ------------
    void createItog() {
        long s = 0; //площадь деталей
        int pieces = 0;
        long edgeA = 0, edgeB = 0;

        // детали, разложенные вручную
        for (int i = 0; i < list.size(); i = i + 14) {
            int n = list.get(i + 1);
            pieces = pieces + n;
            s = s + (long) n * list.get(i + 2) * list.get(i + 3);
            edgeA = edgeA + (long) n * (list.get(i + 6) + list.get(i + 7) + list.get(i + 8) + list.get(i + 9));
            edgeB = edgeB + (long) n * (list.get(i + 10) + list.get(i + 11) + list.get(i + 12) + list.get(i + 13));
        }
        // детали автоматического раскроя
        for (ArrayList<Integer> placed : sheets) {
            for (int k = 0; k < placed.size(); k = k + 14) {
                pieces++;
                s = s + (long) (placed.get(k + 3) - placed.get(k + 1)) * (placed.get(k + 4) - placed.get(k + 2));
                edgeA = edgeA + placed.get(k + 6) + placed.get(k + 7) + placed.get(k + 8) + placed.get(k + 9);
                edgeB = edgeB + placed.get(k + 10) + placed.get(k + 11) + placed.get(k + 12) + placed.get(k + 13);
            }
        }
        // в дюймах площадь в квадратных дюймах
        if (inchMode) s = s / (254L * 254L);

        // остаток последнего листа: свободная зона поперек его последнего блока
        int residue = 0;
        if (sheetBoxes.size() != 0) {
            int[] box = sheetBoxes.get(sheetBoxes.size() - 1);
            residue = (lastNapr == 1 || lastNapr == 2) ? box[3] - box[1] : box[2] - box[0];
            if (residue < 0) residue = 0;
        }

        int allSheets = nList + sheets.size();

        itog = FinalWork.itog(s, H, L, pieces, allSheets, residue / 1000f,
                getString(R.string.pcs), getString(R.string.parts_total), getString(R.string.material_use),
                getString(R.string.residue), getString(R.string.metre), getString(R.string.parts_area),
                getString(R.string.square_metre), edgeA / 1000f, edgeB / 1000f,
                getString(R.string.edge_a), getString(R.string.edge_b), getString(R.string.colon), inchMode);

        countSheet = CountOfSheet.countOfSheet(H, L, allSheets, getString(R.string.sheet_size), "",
                getString(R.string.x), getString(R.string.sheets_count), inchMode, dimensionsInch);
    }

    //------------СПИСОК ЛИСТОВ------------
    void showSheets() {
        ArrayList<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < fnames.size(); i++) {
            Map<String, Object> m = new HashMap<>();
            // уменьшенная картинка листа из кэша
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap picture = null;
            try {
                FileInputStream fileInputStream = new FileInputStream(new File(getCacheDir(), fnames.get(i)));
                picture = BitmapFactory.decodeStream(fileInputStream, null, options);
                fileInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            m.put(ATTRIBUTE_NAME_picture, picture);
            m.put(ATTRIBUTE_NAME_title, sheetTitle.get(i));
            m.put(ATTRIBUTE_NAME_text, sheetDetailList.get(i));
            data.add(m);
        }
        String[] from = {ATTRIBUTE_NAME_picture, ATTRIBUTE_NAME_title, ATTRIBUTE_NAME_text};
        int[] to = {R.id.sheetImage, R.id.sheetTitle, R.id.sheetText};
        SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.item_sheet, from, to);
        // картинку ставит сам биндер: SimpleAdapter знает только id ресурса или uri
        sAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object value, String text) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap((Bitmap) value);
                    return true;
                }
                return false;
            }
        });
        lvSheets.setAdapter(sAdapter);

        // лист на весь экран
        lvSheets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Main2Activity.this, Main4Activity.class);
                intent.putExtra("fname", fnames.get(position));
                startActivity(intent);
            }
        });

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itog.length; i++) {
            if (i > 0) sb.append("\n");
            sb.append(itog[i]);
        }
        tvItog.setText(sb.toString());
        tvCountOfSheet.setText(countSheet);
    }

    //------------ЭКСПОРТ В PDF------------
    public void export(View view) {
        Intent intent = new Intent(this, Main22Activity.class);
        intent.putIntegerArrayListExtra("details", list);
        intent.putStringArrayListExtra("fnames", fnames);
        intent.putStringArrayListExtra("sheetTitle", sheetTitle);
        intent.putStringArrayListExtra("sheetDetailList", sheetDetailList);
        intent.putExtra("countSheet", countSheet);
        intent.putExtra("itog", itog);
        intent.putExtra("inchMode", inchMode);
        if (inchMode) intent.putStringArrayListExtra("listDimensionsInch", dimensionsInch);
        startActivity(intent);
    }

    //------------ПЕРЕСЧЕТ: MainActivity восстановит автосохраненный список и начнет заново------------
    public void recalculate(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("RE", true);
        intent.putExtra("permissionRE", Integer.toString(permission));
        startActivity(intent);
        finish();
    }
}
