/*
 * Bundles many unrelated callbacks and helpers into one class, where an int type tag and a single
 * Object target decide what each call does. Constructors set type and usually target, and each
 * method casts target to the class it needs. A method therefore works only on an instance whose
 * target has a matching class; a mismatched non-null target makes the cast throw
 * ClassCastException. onResult and onError branch on type to pass outcomes to an Action, a player
 * runner, a Completer or, by default, a ResultFuture. Other members convert JSON to Java
 * collections, keep messages in SharedPreferences, send player events to a Flutter EventSink, open
 * PDF links, forward analytics events as breadcrumbs, and correct Reed-Solomon codewords in place
 * over a GaloisField target.
 */
package app.versioning;

import app.support.MultiAdapter2;
import app.adapter.events.OnEventListener;

import galois.GaloisField;
import app.barcode.reedsolomon.ReedSolomonException;

import app.callbacks.ResultCallback;

import app.camera.actions.Action;

import app.camera.device.QuirkManager;

import app.camera.futures.ChainHolder;
import app.camera.futures.EventListener;

import app.camera.quirks.ListenerToken;
import app.camera.quirks.QuirkProvider;

import app.camera.support.CameraException;
import app.camera.support.CameraResource;
import app.camera.support.CameraUtils;
import app.camera.support.StringHelper;

import logging.Logger2;

import app.common.ChannelCounter;
import app.camera.core.MultiRoleHolder;

import app.concurrent.ResultFuture;
import app.concurrent.WebViewFlutterApis;

import receivers.AnalyticsEventReceiver;

import app.crash.breadcrumbs.BufferingListener;

import app.crash.core.AnalyticsReceiver;
import app.crash.CrashHandler;
import app.crash.core.FrameTask;

import flows.ValueFlow;
import flows.ValueCollector;

import app.flow.internal.ContinuationWrapper;

import inject.ContextHolder;
import inject.InstanceProvider;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.kotlin.functions.SuspendFunction;

import app.pdf.link.LinkListener;

import app.pdf.source.PageSelector;

import app.pdf.view.PdfView;

import app.player.PlayerEvent;

import completion.Completer;
import app.results.ResultUtils;

import app.store.FlowProvider;

import app.store.internal.SuspendingBlock;

import app.tasks.TaskObserver;
import app.tasks.TaskQueue;

import io.flutter.plugin.common.EventChannel.EventSink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessagingHelper implements FlowProvider, TaskObserver, EventListener, ResultCallback, LinkListener, PageSelector, WebViewFlutterApis, ValueFlow, BufferingListener, AnalyticsEventReceiver, InstanceProvider {
  public static volatile MessagingHelper instance;
  /**
   * Created lazily by getSharedInstance with type 18 and a null target.
   */
  public static MessagingHelper sharedInstance;
  /**
   * Selects the branch taken by onResult and onError, and the object the int-only constructor
   * places in target.
   */
  public final int type;
  /**
   * The one dependency of this instance. Its runtime class depends on which constructor ran, or on
   * a later register or getPreferences call, and every method casts it to the class that method
   * expects.
   */
  public Object target;

  /**
   * Leaves target null, so getPreferences can fill it lazily and register can set it later.
   */
  public MessagingHelper(int type, boolean typeOnly) {
    this.type = type;
  }

  public MessagingHelper(Object dependency, int type) {
    this.type = type;
    this.target = dependency;
  }

  /**
   * Registers an OnEventListener built around this instance on the adapter, so from construction
   * on the adapter holds a reference to this object.
   */
  public MessagingHelper(MultiAdapter2 multiAdapter2, MultiRoleHolder updateBindingTracker) {
    this.type = 19;
    this.target = updateBindingTracker;
    multiAdapter2.registerListener(new OnEventListener(this, 1));
  }

  public MessagingHelper(int type) {
    this.type = type;
    // Types 1 and 2 look up camera quirks. Type 5 gets a TaskQueue, type 8 gets an
    // insertion-ordered set used by remove, and type 23 gets the ChannelCounter used by
    // setCoverage. Any other value, for example 3, falls to the default HashSet, which VersionInfo
    // locks on and reads.
    switch (type){
      case 1:
        this.target = QuirkManager.quirks.getQuirk(SmallDisplaySizeQuirk.class);
        break;
      case 2:
        this.target = QuirkManager.quirks.getQuirk(ExtraSupportedSurfaceCombinationsQuirk.class);
        break;
      case 5:
        this.target = new TaskQueue();
        break;
      case 8:
        this.target = new LinkedHashSet<>();
        break;
      case 23:
        this.target = new ChannelCounter(2);
        break;
      default:
        this.target = new HashSet<>();
        break;
    }
  }

  public MessagingHelper(QuirkProvider quirkProvider) {
    this.type = 20;
    this.target = quirkProvider.getQuirk(IncorrectJpegMetadataQuirk.class);
  }

  public MessagingHelper(EditText cursorController) {
    this.type = 9;
    this.target = new MultiRoleHolder(cursorController);
  }

  /**
   * Only the UUID is kept; the int and the byte array are not stored.
   */
  public MessagingHelper(UUID trustedCertificate, int unused, byte[] unusedByteArray) {
    this.type = 21;
    this.target = trustedCertificate;
  }

  /**
   * The first call creates the instance and later calls return that same object.
   */
  public static MessagingHelper getSharedInstance() {
    if (sharedInstance == null) {
      sharedInstance = new MessagingHelper(18, false);
    }
    return sharedInstance;
  }

  /**
   * Walks the array in index order and recurses, so nested arrays become ArrayLists and nested
   * objects become HashMaps. Any other value, such as a string, a number or JSONObject.NULL, is
   * added unchanged. For example, [1,[2],{"a":3}] becomes the list [1, [2], {a=3}].
   */
  public static ArrayList toList(JSONArray array) throws JSONException {
    ArrayList<Object> list = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      Object value = array.get(i);
      if (value instanceof JSONArray) {
        value = toList((JSONArray) value);
      } else if (value instanceof JSONObject) {
        value = toMap((JSONObject) value);
      }
      list.add(value);
    }
    return list;
  }

  /**
   * Converts each key's value the same way toList does. Because the result is a HashMap, the key
   * order of the JSON object is not kept.
   */
  public static HashMap toMap(JSONObject object) throws JSONException {
    HashMap<String, Object> result = new HashMap<>();
    for (Iterator<String> it = object.keys(); it.hasNext(); ) {
      String key = it.next();
      Object value = object.get(key);
      if (value instanceof JSONArray) {
        value = toList((JSONArray) value);
      } else if (value instanceof JSONObject) {
        value = toMap((JSONObject) value);
      }
      result.put(key, value);
    }
    return result;
  }

  private void ignoreFailure(Throwable error) {
  }

  /**
   * Copies every bundle entry unchanged into a nested "parameters" object and puts the event name
   * beside it. For example, name "open" with a bundle holding id=5 yields an object whose name is
   * "open" and whose parameters are {"id":5}.
   */
  public static String bundleToJsonEvent(Bundle bundle, String name) throws JSONException {
    JSONObject json = new JSONObject();
    JSONObject parameters = new JSONObject();
    for (String key : bundle.keySet()) {
      parameters.put(key, bundle.get(key));
    }
    json.put("name", name);
    json.put("parameters", parameters);
    return json.toString();
  }

  @Override
  public Object chain(ResultFuture newResult) {
    // A ChainHolder accepts only one result. The check receives its message and whether no result
    // is stored yet, before the new result is assigned. The returned text embeds the holder's own
    // string form.
    ChainHolder holder = (ChainHolder) this.target;
    Logger2.check("The result can only set once!", holder.result == null);
    holder.result = newResult;
    return "FutureChain[" + holder + "]";
  }

  @Override
  public void onResult(Object result) {
    // Success routing by type: 7 runs the Action, 6 ignores the value, 4 completes the player
    // source's runner, and 11 and 12 report a null success to the Completer. Every other type
    // treats target as a ResultFuture and passes it the value.
    switch (this.type){
      case 7:
        ((Action) this.target).run();
        break;
      case 6:
        break;
      case 4:
        ((PlayerEvent) this.target).source.runner.complete();
        break;
      case 12:
        ResultUtils.reportSuccess(null, (Completer) this.target);
        break;
      case 11:
        ResultUtils.reportSuccess(null, (Completer) this.target);
        break;
      default:
        ResultFuture future = (ResultFuture) this.target;
        // If setValue throws, the future is failed with that throwable instead of letting the
        // error escape to whoever delivered the result.
        try {
          future.setValue(result);
        } catch (Throwable e) {
          future.setException(e);
        }
        break;
    }
  }

  @Override
  public Object collectSuspending(SuspendFunction transform, Continuation continuation) {
    // Wraps the transform in a SuspendingBlock and lets the FlowProvider in target run the
    // collection with the caller's continuation.
    SuspendingBlock block = new SuspendingBlock(transform, null);
    return ((FlowProvider) target).collectSuspending(block, continuation);
  }

  @Override
  public void onError(Throwable t) {
    // Failure routing by type: 6 closes the camera resource, 7 drops the error, 4 fails the player
    // runner, 12 reports the failure to the Completer, and any other type fails the ResultFuture
    // in target.
    switch (this.type){
      case 6:
        ((CameraResource) this.target).close();
        return;
      case 7:
        return;
      case 4:
        ((PlayerEvent) this.target).source.runner.setException(t instanceof Exception ? (Exception) t : new Exception(t));
        return;
      case 12:
        ResultUtils.reportFailure(t, (Completer) this.target);
        return;
      case 11:
        // For type 11, a CameraException counts as a null success; every other throwable is
        // reported as a failure.
        if (t instanceof CameraException) {
          ResultUtils.reportSuccess(null, (Completer) this.target);
        } else {
          ResultUtils.reportFailure(t, (Completer) this.target);
        }
        break;
      default:
        ResultFuture future = (ResultFuture) this.target;
        future.setException(t);
        return;
    }
  }

  @Override
  public void openLink(MessagingHelper link) {
    String url = ((PdfDocument.Link) link.target).getUri();
    Integer pageIdx = ((PdfDocument.Link) link.target).getDestPageIdx();
    PdfView pdfView = (PdfView) target;
    if (url != null && !url.isEmpty()) {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      Context context = pdfView.getContext();
      // Starts the viewer only if some activity can handle the ACTION_VIEW intent, since
      // startActivity throws ActivityNotFoundException otherwise. When no handler exists, a
      // warning is logged instead.
      if (intent.resolveActivity(context.getPackageManager()) != null) {
        context.startActivity(intent);
      } else {
        Log.w("c", "No activity found for URI: " + url);
      }
    } else if (pageIdx != null) {
      pdfView.setPage(pageIdx);
    }
  }

  @Override
  public void register(AnalyticsReceiver analyticsConnector) {
    // Replaces any earlier receiver. onEvent drops events while this target is still null.
    this.target = analyticsConnector;
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
      Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
    }
  }

  @Override
  public PdfDocument createDocument(Context context, PdfiumCore core, String password) {
    // The target must hold the raw PDF bytes. Pdfium opens the document from them with the given
    // password.
    return core.newDocument((byte[]) target, password);
  }

  @Override
  public Object collect(ValueCollector collector, Continuation continuation) {
    // Wraps the collector and delegates to the ValueFlow in target. If the delegate returns the
    // coroutine-suspended marker, that marker goes back to the caller so the coroutine suspends;
    // any other return becomes Unit.INSTANCE.
    ContinuationWrapper safeCollector = new ContinuationWrapper(collector, 0);
    Object result = ((ValueFlow) target).collect(safeCollector, continuation);
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }

  @Override
  public Object get() {
    // Reads the package name from the Context in the ContextHolder target. A null name throws
    // instead of being returned, so callers of this provider never receive null.
    String packageName = ((ContextHolder) target).context.getPackageName();
    if (packageName == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return packageName;
  }

  @Override
  public ValueFlow getData() {
    return ((FlowProvider) target).getData();
  }

  /**
   * Only a muted update changes the counter, by enabling channelCount on it; calls with muted
   * false leave it untouched.
   */
  public void setCoverage(int channelCount, boolean muted) {
    ChannelCounter counter = (ChannelCounter) target;
    if (muted) {
      counter.enable(channelCount);
    }
  }

  /**
   * Synchronized on this instance. Removing a token that is not in the set leaves the set
   * unchanged.
   */
  public synchronized void remove(ListenerToken token) {
    ((LinkedHashSet) target).remove(token);
  }

  @Override
  public void onEvent(Bundle bundle, String name) {
    // Reading target into a local fixes the receiver for the whole call, and a null receiver means
    // the event is silently dropped.
    AnalyticsReceiver receiver = (AnalyticsReceiver) this.target;
    if (receiver != null) {
      try {
        // The serialized event gets a "$A$:" prefix before it is queued as a breadcrumb.
        String event = "$A$:" + bundleToJsonEvent(bundle, name);
        CrashHandler handler = receiver.handler;
        // Timestamp in milliseconds relative to the handler's startTime; the FrameTask is then
        // submitted to the handler's background queue.
        long elapsed = System.currentTimeMillis() - handler.startTime;
        handler.backgroundWorker.queue.submit(new FrameTask(handler, elapsed, event, 1));
      } catch (JSONException e) {
        Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
      }
    }
  }

  /**
   * Corrects a Reed-Solomon codeword in place and returns how many symbols were changed, or 0 when
   * the codeword already checks out. Index 0 of received holds the highest-degree coefficient, and
   * twoS is the number of check symbols. Corrections use the GaloisField in target. Uncorrectable
   * input raises ReedSolomonException.
   */
  public int decodeReedSolomon(int[] received, int twoS) throws ReedSolomonException {
    int[] coefficients = received;
    if (received.length == 0) {
      throw new IllegalArgumentException();
    }

    // Strip leading zero coefficients before evaluating the syndromes.
    int length = received.length;
    // Stripping only changes the copy used for evaluation. For example, [0,0,5,7] becomes [5,7],
    // and an all-zero array such as [0,0] becomes [0]. Error positions are still computed later
    // against the original received length.
    if (length > 1 && received[0] == 0) {
      int firstNonZero = 1;
      while (firstNonZero < length && received[firstNonZero] == 0) {
        firstNonZero++;
      }
      if (firstNonZero == length) {
        coefficients = new int[]{0};
      } else {
        coefficients = Arrays.copyOfRange(received, firstNonZero, length);
      }
    }

    // Compute syndromes (the received polynomial evaluated at successive powers of the generator).
    GaloisField field = (GaloisField) target;
    int[] syndromeCoefficients = new int[twoS];
    boolean noError = true;
    for (int i = 0; i < twoS; i++) {
      // eval is the generator raised to generatorBase + i. An eval of 0 makes the value the
      // constant term, which is the last coefficient. An eval of 1 makes it the XOR of all
      // coefficients. Any other eval is evaluated by Horner's rule, starting from the leading
      // coefficient.
      int eval = field.expTable[field.generatorBase + i];
      int sum;
      if (eval == 0) {
        sum = coefficients[coefficients.length - 1];
      } else if (eval == 1) {
        sum = 0;
        for (int coefficient : coefficients) {
          sum ^= coefficient;
        }
      } else {
        sum = coefficients[0];
        for (int j = 1; j < coefficients.length; j++) {
          sum = field.multiply(eval, sum) ^ coefficients[j];
        }
      }
      // Syndromes are stored in reverse so the array stays highest degree first. With twoS = 4,
      // the syndrome for i = 0 lands at index 3.
      syndromeCoefficients[twoS - 1 - i] = sum;
      if (sum != 0) {
        noError = false;
      }
    }

    // All syndromes are zero, so received is left untouched.
    if (noError) {
      return 0;
    }

    // current starts as the syndrome polynomial, and previous is x^twoS, built as a 1 followed by
    // twoS zeros. If previous does not exceed current in degree, the swap reorders them, so the
    // loop's first swap still leaves the higher-degree polynomial in previous as the dividend.
    MultiRoleHolder current = new MultiRoleHolder(field, syndromeCoefficients);
    if (twoS < 0) {
      throw new IllegalArgumentException();
    }
    int[] monomialCoefficients = new int[twoS + 1];
    monomialCoefficients[0] = 1;
    MultiRoleHolder previous = new MultiRoleHolder(field, monomialCoefficients);
    if (previous.getDegree() >= current.getDegree()) {
      MultiRoleHolder swap = previous;
      previous = current;
      current = swap;
    }

    // Extended Euclidean algorithm yielding the error locator and evaluator.
    MultiRoleHolder zero = field.zero;
    MultiRoleHolder t = field.one;
    MultiRoleHolder tLast = zero;
    while (true) {
      MultiRoleHolder swap = previous;
      previous = current;
      current = swap;
      if (current.getDegree() * 2 < twoS) {
        break;
      }
      if (current.isZero()) {
        throw new ReedSolomonException("r_{i-1} was zero");
      }
      // Inverse of the divisor's leading coefficient. Multiplying the dividend's leading
      // coefficient by it gives the scale that cancels that term.
      int dltInverse = field.inverse(current.getCoefficient(current.getDegree()));
      MultiRoleHolder quotient = zero;
      MultiRoleHolder step;
      // Long division: each pass subtracts scale * x^degreeDiff * current from previous, removing
      // its leading term. This repeats until previous is zero or drops below current's degree,
      // leaving previous as the remainder. For example, dividing a degree-5 polynomial by a
      // degree-3 one first uses degreeDiff 2.
      for (; previous.getDegree() >= current.getDegree() && !previous.isZero(); previous = previous.addOrSubtract(step)) {
        int degreeDiff = previous.getDegree() - current.getDegree();
        int scale = field.multiply(previous.getCoefficient(previous.getDegree()), dltInverse);
        if (degreeDiff < 0) {
          throw new IllegalArgumentException();
        }
        MultiRoleHolder term;
        if (scale == 0) {
          term = zero;
        } else {
          // A coefficient array of length degreeDiff + 1 whose first entry is scale represents the
          // monomial scale * x^degreeDiff.
          int[] termCoefficients = new int[degreeDiff + 1];
          termCoefficients[0] = scale;
          term = new MultiRoleHolder(field, termCoefficients);
        }
        quotient = quotient.addOrSubtract(term);
        if (degreeDiff < 0) {
          throw new IllegalArgumentException();
        }
        GaloisField divisorField = (GaloisField) current.primary;
        if (scale == 0) {
          step = divisorField.zero;
        } else {
          int[] divisorCoefficients = (int[]) current.secondary;
          int divisorSize = divisorCoefficients.length;
          // The degreeDiff extra trailing zeros multiply the scaled divisor by x^degreeDiff.
          int[] shifted = new int[degreeDiff + divisorSize];
          for (int k = 0; k < divisorSize; k++) {
            shifted[k] = divisorField.multiply(divisorCoefficients[k], scale);
          }
          step = new MultiRoleHolder(divisorField, shifted);
        }
      }
      GaloisField tField = (GaloisField) t.primary;
      GaloisField quotientField = (GaloisField) quotient.primary;
      // The quotient and t must come from the same field object before they can be multiplied.
      if (!quotientField.equals(tField)) {
        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
      }
      MultiRoleHolder product;
      // Schoolbook polynomial product: each coefficient pair's field product is XORed into index i
      // + j. The result has quotientSize + tSize - 1 entries; for example, degree 2 times degree 1
      // gives degree 3. If either factor is zero, the product is the field's zero polynomial.
      if (!quotient.isZero() && !t.isZero()) {
        int[] quotientCoefficients = (int[]) quotient.secondary;
        int quotientSize = quotientCoefficients.length;
        int[] tCoefficients = (int[]) t.secondary;
        int tSize = tCoefficients.length;
        int[] productCoefficients = new int[quotientSize + tSize - 1];
        for (int i = 0; i < quotientSize; i++) {
          int quotientCoefficient = quotientCoefficients[i];
          for (int j = 0; j < tSize; j++) {
            productCoefficients[i + j] ^= quotientField.multiply(quotientCoefficient, tCoefficients[j]);
          }
        }
        product = new MultiRoleHolder(quotientField, productCoefficients);
      } else {
        product = quotientField.zero;
      }
      // t_new = quotient * t + tLast, which is the extended Euclid update in characteristic 2.
      MultiRoleHolder next = product.addOrSubtract(tLast);
      // After a correct division the remainder is always below the divisor in degree, so failing
      // that comparison means the division did not converge.
      if (previous.getDegree() >= current.getDegree()) {
        throw new IllegalStateException("Division algorithm failed to reduce polynomial? r: " + previous
                + ", rLast: " + current);
      }
      tLast = t;
      t = next;
    }

    // Dividing by the locator's constant term makes sigma(0) = 1, and omega is scaled by the same
    // factor. A zero constant term cannot be normalized, so the codeword is rejected.
    int sigmaTildeAtZero = t.getCoefficient(0);
    if (sigmaTildeAtZero == 0) {
      throw new ReedSolomonException("sigmaTilde(0) was zero");
    }
    int inverse = field.inverse(sigmaTildeAtZero);
    MultiRoleHolder sigma = t.multiply(inverse);
    MultiRoleHolder omega = current.multiply(inverse);

    int[] errorLocations = findErrorLocations(sigma);
    int[] errorMagnitudes = findErrorMagnitudes(omega, errorLocations);

    for (int i = 0; i < errorLocations.length; i++) {
      int lastIndex = received.length - 1;
      int location = errorLocations[i];
      if (location == 0) {
        throw new IllegalArgumentException();
      }
      // Each location is a field power of the generator, and its log gives the exponent, counted
      // from the lowest-degree end. With 10 symbols and a log of 3, the symbol at index 6 is
      // fixed. A log larger than the last index gives a negative position and is rejected.
      int position = lastIndex - field.logTable[location];
      if (position < 0) {
        throw new ReedSolomonException("Bad error location");
      }
      // XOR adds the magnitude in GF(2^n), which cancels the error at that position.
      received[position] ^= errorMagnitudes[i];
    }
    return errorLocations.length;
  }

  private int[] findErrorLocations(MultiRoleHolder errorLocator) throws ReedSolomonException {
    // This is a direct application of Chien's search
    GaloisField field = (GaloisField) target;
    // After normalization the locator's degree equals the number of errors it claims.
    int numErrors = errorLocator.getDegree();
    // With sigma(0) = 1, a degree-1 locator is 1 + c·x. Its root is 1/c, so the error location is
    // c itself and no search is needed.
    if (numErrors == 1) { // shortcut
      return new int[] { errorLocator.getCoefficient(1) };
    }
    int[] result = new int[numErrors];
    int e = 0;
    // Tries each nonzero field element in turn and stops early once numErrors roots are found.
    // Each root is the inverse of an error location, so the inverse is what gets stored.
    for (int i = 1; i < field.size && e < numErrors; i++) {
      if (errorLocator.evaluateAt(i) == 0) {
        result[e] = field.inverse(i);
        e++;
      }
    }
    // Fewer roots than the degree means the locator does not split over the field, so the codeword
    // cannot be corrected.
    if (e != numErrors) {
      throw new ReedSolomonException("Error locator degree does not match number of roots");
    }
    return result;
  }

  private int[] findErrorMagnitudes(MultiRoleHolder errorEvaluator, int[] errorLocations) {
    // This is directly applying Forney's Formula
    GaloisField field = (GaloisField) target;
    // Forney: each magnitude is omega evaluated at the inverse location, divided by the product of
    // (1 + X_j / X_i) over all other locations.
    int s = errorLocations.length;
    int[] result = new int[s];
    for (int i = 0; i < s; i++) {
      int xiInverse = field.inverse(errorLocations[i]);
      int denominator = 1;
      for (int j = 0; j < s; j++) {
        if (i != j) {
          // Adding 1 in GF(2^n) flips the lowest bit.
          int term = field.multiply(errorLocations[j], xiInverse);
          // For example, a term of 6 (binary 110) becomes 7, and 7 becomes 6, the same result as
          // XOR with 1.
          int termPlus1 = (term & 0x1) == 0 ? term | 1 : term & ~1;
          denominator = field.multiply(denominator, termPlus1);
        }
      }
      result[i] = field.multiply(errorEvaluator.evaluateAt(xiInverse), field.inverse(denominator));
      // A nonzero generatorBase shifts the syndromes, so each magnitude also needs one extra
      // factor of the inverse location.
      if (field.generatorBase != 0) {
        result[i] = field.multiply(result[i], xiInverse);
      }
    }
    return result;
  }

  public HashMap getStoredMessage(String messageId) {
    // Stored messages are JSON strings keyed by message id.
    String str = getPreferences().getString(messageId, null);
    if (str != null) {
      try {
        // Returns the decoded message under the "message" key, with a "to" entry set to the id. A
        // missing key, or JSON that fails to parse, yields null; parse errors are printed first.
        HashMap<String, HashMap> dataObj = new HashMap<String, HashMap>(1);
        HashMap messageMap = toMap(new JSONObject(str));
        messageMap.put("to", messageId);
        dataObj.put("message", messageMap);
        return dataObj;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public SharedPreferences getPreferences() {
    // Loads the preferences file on first use and caches it in target. This relies on
    // CameraUtils.appContext being set and on target being null or already a SharedPreferences;
    // any other target makes the cast throw.
    SharedPreferences sharedPreferences = (SharedPreferences) target;
    if (sharedPreferences == null) {
      target = CameraUtils.appContext.getSharedPreferences(
              "io.flutter.plugins.firebase.messaging", Context.MODE_PRIVATE);
    }
    return (SharedPreferences) target;
  }

  public void sendBufferingUpdate(long position) {
    HashMap<String, Object> event = new HashMap<>();
    event.put("event", "bufferingUpdate");
    // The values entry is a list holding one [0, position] range. For example, a position of 5000
    // sends [[0,5000]].
    List<? extends Number> range = Arrays.asList(0, position);
    event.put("values", Collections.singletonList(range));
    ((EventSink) target).success(event);
  }

  public void sendInitialized(int width, int height, long duration, int rotationCorrection) {
    HashMap<String, Object> event = new HashMap<>();
    event.put("event", "initialized");
    StringHelper.putDimensions(width, event, "width", height, "height");
    event.put("duration", duration);
    // rotationCorrection is included only when nonzero. For example, 90 is sent, while 0 leaves
    // the key out.
    if (rotationCorrection != 0) {
      event.put("rotationCorrection", rotationCorrection);
    }
    ((EventSink) target).success(event);
  }

  public void removeNotificationId(String id) {
    // First deletes the stored message for the id, then takes "id," out of the comma-separated
    // notification_ids list. For example, "a,b,c," with id "b" becomes "a,c,". An empty list is
    // not rewritten.
    this.getPreferences().edit().remove(id).apply();
    String storedNotificationIds = this.getPreferences().getString("notification_ids", "");;
    if (!storedNotificationIds.isEmpty()) {
      String replacedNotificationIds = storedNotificationIds.replace(id + ",", "");;
      this.getPreferences().edit().putString("notification_ids", replacedNotificationIds).apply();
    }
  }
}
