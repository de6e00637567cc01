package cz.quavinor.antelli.services.cooking.recepty;

/**
 * One ingredient of a recipe: its name, an optional note (null when there is none) and the amount.
 */
public class ReceptyIngredience {

    private String name;
    private String description;
    private String amount;

    public ReceptyIngredience(String name, String description, String amount) {
        this.name = name;
        this.description = description;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }
}
