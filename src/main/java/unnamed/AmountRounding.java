package unnamed;

/** Rounds an amount to a whole number (0.5 rounds up). */
public class AmountRounding {

    public static Double round(Double amount) {
        if (amount == null) {
            return null;
        }
        return (double) Math.round(amount);
    }
}
