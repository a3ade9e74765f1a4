module Shop
  class PriceList
    def initialize(prices)
      @prices = prices
    end

    def price_of(name)
      @prices.fetch(name, 0)
    end
  end
end
