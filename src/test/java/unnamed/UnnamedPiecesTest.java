package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.bumptech.glide.manager.LifecycleListener;
import com.google.android.gms.internal.measurement.zzhv;
import com.google.android.gms.internal.measurement.zzih;
import com.google.android.gms.internal.measurement.zzjg;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UnnamedPiecesTest {

    @Test
    public void copyRangeTakesFromOffsetAndPadsWithZeros() {
        byte[] bytes = {1, 2, 3, 4, 5};
        assertArrayEquals(new byte[]{3, 4}, new ByteRangeCopier().copyRange(bytes, 2, 2));
        assertArrayEquals(new byte[]{4, 5, 0, 0}, new ByteRangeCopier().copyRange(bytes, 3, 4));
    }

    @Test
    public void messageInfoDecodesFlagsFromInfoString() {
        ProtoMessageInfo single = new ProtoMessageInfo(new zzjg(), "\u0002", new Object[0]);
        assertEquals(2, single.flags);
        assertEquals(zzhv.zze.zzi, single.getKind());
        assertTrue(single.isFlagged());
        // 13-bit chunks, low first: 1 | 2 << 13
        ProtoMessageInfo chunked = new ProtoMessageInfo(new zzjg(), "\uE001\u0002", new Object[0]);
        assertEquals(16385, chunked.flags);
        assertEquals(zzhv.zze.zzh, chunked.getKind());
        assertFalse(chunked.isFlagged());
    }

    @Test
    public void lazyFieldEntryPassesThroughAndTakesOnlyMessages() {
        zzih field = new zzih();
        LazyFieldEntry<String> entry = new LazyFieldEntry<>(new AbstractMap.SimpleEntry<>("key", field));
        assertNull(new LazyFieldEntry<>(new AbstractMap.SimpleEntry<String, zzih>("key", null)).getValue());
        zzjg message = new zzjg();
        entry.setValue(message);
        assertSame(message, entry.getValue());
        assertThrows(IllegalArgumentException.class, () -> entry.setValue("not a message"));
    }

    @Test
    public void lifecycleDispatcherGivesStateToNewListenersAndEventsToAll() {
        List<String> events = new ArrayList<>();
        // The dispatcher holds listeners weakly: keep them reachable here.
        List<LifecycleListener> held = List.of(listener("a", events), listener("b", events), listener("c", events));
        LifecycleDispatcher dispatcher = new LifecycleDispatcher();
        dispatcher.addListener(held.get(0));
        dispatcher.start();
        dispatcher.addListener(held.get(1));
        assertEquals(List.of("a stop", "a start", "b start"), events);
        events.clear();
        dispatcher.stop();
        dispatcher.start();
        dispatcher.destroy();
        dispatcher.addListener(held.get(2));
        // the dispatcher's set has no order: compare sorted
        events.sort(null);
        assertEquals(List.of("a destroy", "a start", "a stop", "b destroy", "b start", "b stop", "c destroy"), events);
        assertEquals(3, held.size());
    }

    @Test
    public void rectangleShapeParserReadsKnownKeysAndSkipsOthers() {
        JsonReader reader = JsonReader.of("{\"ty\":\"rc\",\"nm\":\"Box \\\"1\\\"\",\"x\":{\"k\":[1,{\"s\":[2]}],\"p\":3},"
                + "\"p\":{\"a\":0,\"k\":[120.5,64]},\"s\":{\"a\":0,\"k\":[200,80],\"ix\":2},\"r\":{\"a\":0,\"k\":12.5},"
                + "\"hd\":true,\"ix\":2}");
        reader.beginObject();
        RectangleShape shape = RectangleShapeParser.parse(reader, new LottieComposition());
        reader.endObject();
        assertEquals("Box \"1\"", shape.name);
        assertEquals(120.5f, ((AnimatablePointValue) shape.position).point.x, 0f);
        assertEquals(64f, ((AnimatablePointValue) shape.position).point.y, 0f);
        assertEquals(200f, shape.size.point.x, 0f);
        assertEquals(80f, shape.size.point.y, 0f);
        assertEquals(12.5f, shape.cornerRadius.value, 0f);
        assertTrue(shape.hidden);
    }

    static LifecycleListener listener(String name, List<String> events) {
        return new LifecycleListener() {
            public void onStart() {
                events.add(name + " start");
            }

            public void onStop() {
                events.add(name + " stop");
            }

            public void onDestroy() {
                events.add(name + " destroy");
            }
        };
    }
}
