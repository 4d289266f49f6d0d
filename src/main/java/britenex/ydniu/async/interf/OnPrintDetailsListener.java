package britenex.ydniu.async.interf;

import britenex.ydniu.entity.PrintDetail2;

import java.util.List;

/**
 * Receives the printed bet details of a scheme.
 */
public interface OnPrintDetailsListener {
    void onGetDetails(List<PrintDetail2> details);
}
