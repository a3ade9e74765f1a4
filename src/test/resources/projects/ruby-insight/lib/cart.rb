class Cart
  def size
    @count = 0
  end
  MAX = 3
  private
  def empty
  end
end
